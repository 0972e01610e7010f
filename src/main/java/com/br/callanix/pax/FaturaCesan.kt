package com.br.callanix.pax

/**
 * A Cesan invoice as ListFaturasCesan reads it from JSON. isPay is "1" when it is already paid.
 */
class FaturaCesan(
    val dataVencimento: String,
    val valor: String,
    valorCalc: Double,
    val mesReferencia: String,
    diasEmAberto: String,
    juros: String,
    multa: String,
    desconto: String,
    val linhaDigitavel: String,
    origemFatura: Int,
    private val isPay: String,
    parcelamento: String,
    parcela: String
) {
    fun isPay() = isPay
}
