package br.com.callanix.liggapay.pay

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the payment screens: paying through the payment terminal or the Pix and boleto
 * services is not rebuilt here. It only shows the code it received and the payment type; the
 * other payment screens extend it and take their own title from the manifest.
 */
open class CodigoDeBarrasLido : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "${intent.getStringExtra("barCode")}\nTipo de pagamento: ${intent.getStringExtra("tipoPagamento")}"
        })
    }
}
