/*
 * Saves the chosen payment type ("3" for cash, "4" for Pix) in the shared preferences and then
 * opens the barcode scanner.
 */
package br.com.callanix.liggapay.choices

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.R
import br.com.callanix.liggapay.commons.DadosGlobais

/**
 * Chooses between cash, payment type "3", and Pix, payment type "4", then opens the scanner.
 */
class TipoPagamento : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tipo_pagamento)
    }

    fun pagarComDinheiro(view: View?) = lerCodigoDeBarras("3")

    fun pagarComPix(view: View?) = lerCodigoDeBarras("4")

    /**
     * The write comes before startActivity so the value is in place when the scanner starts, and
     * it replaces any type saved by an earlier choice.
     */
    private fun lerCodigoDeBarras(tipoPagamento: String) {
        DadosGlobais.init(this).gravarDadoShared("tipoPagamento", tipoPagamento)
        startActivity(Intent(this, LerCodigoDeBarras::class.java))
    }
}
