/*
 * Turns the JSON array string in the "dados" extra into FaturaCesan objects and lists them through
 * FaturaAdapter. Tapping an invoice whose isPay is "1" only shows a notice. Any other tap writes
 * "isConsulta" = "cesan" to DadosGlobais and opens a payment screen chosen by the stored
 * tipoPagamento, passing the invoice's linhaDigitavel as "barCode". Unlike the scanner, this
 * activity stays on the back stack after the tap.
 */
package br.com.callanix.liggapay.choices

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.R
import br.com.callanix.liggapay.commons.DadosGlobais
import br.com.callanix.liggapay.data.FaturaAdapter
import br.com.callanix.liggapay.pay.CodigoDeBarrasLido
import br.com.callanix.liggapay.pay.PagarComDinheiro
import br.com.callanix.liggapay.pay.PagarComPix
import com.br.callanix.pax.FaturaCesan
import org.json.JSONArray

class ListFaturasCesan : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_faturas_cesan)
        supportActionBar!!.title = "SposPay - Faturas Cesan"

        DadosGlobais.init(this).debugChaves()
        val tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")


        val faturas = ArrayList<FaturaCesan>()

        val lista = findViewById<ListView>(R.id.listFaturasCesan)
        val dados = intent.getStringExtra("dados")
        var dataAdapter:FaturaAdapter? = null

        // Without the extra no adapter is set, so the list stays empty and no item can be clicked.
        if(dados != null){
            val jArray = JSONArray(dados)
            // Every element must hold all thirteen keys; org.json's getString, getDouble and
            // getInt throw JSONException on a missing key, which ends onCreate.
            for (i in 0 until jArray.length()) {
                val jsonO = jArray.getJSONObject(i)
                val dataVencimento = jsonO.getString("dataVencimento")
                val valor = jsonO.getString("valor")
                val valorCalc = jsonO.getDouble("valorCalc")
                val mesReferencia = jsonO.getString("mesReferencia")
                val diasEmAberto = jsonO.getString("diasEmAberto")
                val juros = jsonO.getString("juros")
                val multa = jsonO.getString("multa")
                val desconto = jsonO.getString("desconto")
                val linhaDigitavel = jsonO.getString("linhaDigitavel")
                val origemFatura = jsonO.getInt("origemFatura")
                val isPay = jsonO.getString("isPay")
                val parcelamento = jsonO.getString("parcelamento")
                val parcela = jsonO.getString("parcela")
                // Arguments follow the JSON field order; valorCalc is parsed as a Double and
                // origemFatura as an Int, the rest as strings.
                val fatura = FaturaCesan(dataVencimento, valor, valorCalc, mesReferencia, diasEmAberto, juros, multa, desconto, linhaDigitavel, origemFatura, isPay, parcelamento, parcela)
                faturas.add(fatura)
                Log.i("ListFaturasCesan", "Item: $jsonO")
            }

            dataAdapter = FaturaAdapter(this, faturas)
            lista.adapter = dataAdapter
        }



        lista.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val fat: FaturaCesan? = dataAdapter?.getItem(position)

                // Only the exact string "1" counts as paid; "0", "" or a null item all go on to
                // payment.
                if (fat?.isPay() == "1") {
                    val builder = AlertDialog.Builder(this)

                    builder.setTitle("Atenção")
                        .setMessage("Esta fatura já está paga")
                        .setPositiveButton("Ok") { dialog, id ->
                            dialog.dismiss()
                        }

                    val alerta = builder.create()
                    alerta.show()

                    return@OnItemClickListener
                }

                Log.i("ListFaturasCesan", fat?.linhaDigitavel.toString())
                // Written to shared data before the payment activity starts, so it is in place
                // when that screen opens.
                DadosGlobais.init(this).gravarDadoShared("isConsulta", "cesan")
                val intent: Intent
                // Same mapping the scanner uses for codes starting with "8": "3" opens
                // PagarComDinheiro, "4" opens PagarComPix, and anything else opens
                // CodigoDeBarrasLido.
                if (tipoPagamento == "3") {
                    intent = Intent(this, PagarComDinheiro::class.java)
                } else if (tipoPagamento == "4") {
                    intent = Intent(this, PagarComPix::class.java)
                } else {
                    intent = Intent(this, CodigoDeBarrasLido::class.java)
                }
                intent.putExtra("barCode", fat?.linhaDigitavel.toString())
                intent.putExtra("tipoPagamento", tipoPagamento)

                startActivity(intent)
            }
    }

}
