/*
 * Robolectric tests for the Cesan invoice list. Each test saves a payment type, opens the list
 * with a JSON array in the "dados" extra and taps rows. An open invoice is expected to start the
 * payment screen for that type, with its linhaDigitavel as "barCode", and to set "isConsulta" to
 * "cesan". A paid invoice only shows a dialog.
 */
package br.com.callanix.liggapay.choices

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import br.com.callanix.liggapay.*
import br.com.callanix.liggapay.commons.DadosGlobais
import br.com.callanix.liggapay.pay.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ListFaturasCesanTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The month is reused in the due date and in linhaDigitavel, so "12/2026" gives "10/12/2026"
     * and "812/2026".
     */
    private fun fatura(mes: String, isPay: String) = """{"dataVencimento":"10/$mes","valor":"45,90","valorCalc":45.9,
        "mesReferencia":"$mes","diasEmAberto":"3","juros":"0","multa":"0","desconto":"0","linhaDigitavel":"8$mes",
        "origemFatura":1,"isPay":"$isPay","parcelamento":"0","parcela":"0"}"""

    private fun lista(tipoPagamento: String): ListFaturasCesan {
        DadosGlobais.init(app).gravarDadoShared("tipoPagamento", tipoPagamento)
        // Row 0 is paid (isPay "1") and row 1 is open (isPay "0").
        val dados = "[${fatura("11/2026", "1")},${fatura("12/2026", "0")}]"
        return abrir(Intent(app, ListFaturasCesan::class.java).putExtra("dados", dados))
    }

    /**
     * performItemClick calls the list's item-click listener directly, with no row view.
     */
    private fun tocar(lista: ListFaturasCesan, posicao: Int) =
        lista.findViewById<ListView>(R.id.listFaturasCesan).run { performItemClick(null, posicao, posicao.toLong()) }

    @Test
    fun mostraUmaLinhaPorFatura() {
        val lista = lista("1")
        assertEquals("SposPay - Faturas Cesan", lista.supportActionBar!!.title)
        val view = lista.findViewById<ListView>(R.id.listFaturasCesan)
        assertEquals(2, view.adapter.count)
        val linha = view.adapter.getView(1, null, view)
        assertEquals("12/2026", linha.findViewById<TextView>(android.R.id.text1).text)
        assertEquals("Vencimento: 10/12/2026  Valor: 45,90", linha.findViewById<TextView>(android.R.id.text2).text.toString())
    }

    @Test
    fun faturaEmAbertoAbreOPagamentoDoTipoGuardado() {
        // Card type "1" goes to CodigoDeBarrasLido. Unlike the scanner, the list is expected to
        // stay open after it starts a payment.
        for ((tipo, tela) in listOf("3" to PagarComDinheiro::class.java, "4" to PagarComPix::class.java, "1" to CodigoDeBarrasLido::class.java)) {
            val lista = lista(tipo)
            tocar(lista, 1)
            val intent = proxima(lista)!!
            assertEquals(tela.name, intent.component!!.className)
            assertEquals("812/2026", intent.getStringExtra("barCode"))
            assertEquals("cesan", DadosGlobais.init(app).getDadoShared("isConsulta"))
            assertFalse(lista.isFinishing)
        }
    }

    @Test
    fun faturaPagaSoMostraAviso() {
        val lista = lista("3")
        tocar(lista, 0)
        val aviso = ShadowDialog.getLatestDialog()
        assertEquals("Esta fatura já está paga", aviso.findViewById<TextView>(android.R.id.message).text)
        assertNull(proxima(lista))
        // Each Robolectric test starts with empty preferences, so null here means the tap on a
        // paid invoice wrote no flag.
        assertNull(DadosGlobais.init(app).getDadoShared("isConsulta"))
    }
}
