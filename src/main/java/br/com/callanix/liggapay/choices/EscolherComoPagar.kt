package br.com.callanix.liggapay.choices

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.R
import br.com.callanix.liggapay.commons.DadosGlobais

/**
 * The launcher: choose how to pay. Card is payment type "1"; cash and Pix are chosen in TipoPagamento.
 */
class EscolherComoPagar : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_escolher_como_pagar)
    }

    fun pagarComCartao(view: View?) {
        DadosGlobais.init(this).gravarDadoShared("tipoPagamento", "1")
        startActivity(Intent(this, LerCodigoDeBarras::class.java))
    }

    fun pagarComDinheiroOuPix(view: View?) {
        startActivity(Intent(this, TipoPagamento::class.java))
    }
}
