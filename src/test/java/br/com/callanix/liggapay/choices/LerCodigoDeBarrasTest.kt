/*
 * Robolectric tests for the barcode scanner. Each test saves a payment type, builds the scanner
 * and feeds it decoded text through the callback registered on its BarcodeView, as the decoder
 * would. The tests check the beep and the vibration, which payment screen each first digit and
 * type open, the warning for a wrong length, and the flashlight toggle.
 */
package br.com.callanix.liggapay.choices

import android.content.Context
import android.os.Vibrator
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import br.com.callanix.liggapay.*
import br.com.callanix.liggapay.boleto.*
import br.com.callanix.liggapay.commons.DadosGlobais
import br.com.callanix.liggapay.pay.*
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class LerCodigoDeBarrasTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Two 44-digit codes that differ only in their first digit, "8" or "2", which the tests expect
     * to choose the screen.
     */
    private val convenio = "8" + "1".repeat(43)
    private val boleto = "2" + "1".repeat(43)

    private fun scanner(tipoPagamento: String): LerCodigoDeBarras {
        // The type is saved before the activity is built because the scanner is expected to read
        // it on start.
        DadosGlobais.init(app).gravarDadoShared("tipoPagamento", tipoPagamento)
        return Robolectric.buildActivity(LerCodigoDeBarras::class.java).setup().get()
    }

    /** Hands the text to the callback that the scanner registered, as the decoder would. */
    private fun ler(scanner: LerCodigoDeBarras, codigo: String) {
        val view = scanner.findViewById<DecoratedBarcodeView>(R.id.dbv_barcode).barcodeView
        // The field is private in BarcodeView, so reflection is used to reach the callback the
        // scanner registered.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        (callback.get(view) as BarcodeCallback).barcodeResult(BarcodeResult(Result(codigo, null, null, BarcodeFormat.ITF), null))
    }

    @Test
    fun codigoDe44DigitosAbreOPagamentoComOCodigo() {
        val scanner = scanner("3")
        ler(scanner, convenio)
        // One tone and a 300 ms vibration are expected for each accepted code.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        assertEquals(300L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
        val intent = proxima(scanner)!!
        assertEquals("3", intent.getStringExtra("tipoPagamento"))
        assertTrue(scanner.isFinishing)
        val tela: PagarComDinheiro = abrir(intent)
        assertTrue((tela.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.contains(convenio))
    }

    @Test
    fun primeiroDigitoETipoEscolhemATela() {
        // With an "8" code, types "3", "4" and "1" open PagarComDinheiro, PagarComPix and
        // CodigoDeBarrasLido. With a "2" code, type "4" opens PixBoleto and type "3" opens
        // BoletoCD.
        for ((codigo, tipo, tela) in listOf(
            Triple(convenio, "3", PagarComDinheiro::class.java),
            Triple(convenio, "4", PagarComPix::class.java),
            Triple(convenio, "1", CodigoDeBarrasLido::class.java),
            Triple(boleto, "4", PixBoleto::class.java),
            Triple(boleto, "3", BoletoCD::class.java),
        )) {
            val scanner = scanner(tipo)
            ler(scanner, codigo)
            val intent = proxima(scanner)!!
            assertEquals(tela.name, intent.component!!.className)
            assertEquals(codigo, intent.getStringExtra("barCode"))
        }
    }

    @Test
    fun codigoDeOutroTamanhoMostraAvisoENaoAbreTela() {
        val scanner = scanner("4")
        // Dropping one digit leaves 43. A toast ending with the saved type in parentheses is
        // expected, and no screen is opened or finished.
        ler(scanner, convenio.drop(1))
        assertEquals("Código inválido ou não corresponde ao padrão esperado. (4)", ShadowToast.getTextOfLatestToast())
        assertNull(proxima(scanner))
        assertFalse(scanner.isFinishing)
    }

    @Test
    fun lanternaPeloBotaoEPelasTeclasDeVolume() {
        val scanner = scanner("1")
        val botao = scanner.findViewById<Button>(R.id.switch_flashlight)
        botao.performClick()
        assertEquals("Desligar", botao.text)
        botao.performClick()
        assertEquals("Ligar", botao.text)
        // Volume up is expected to turn the light on and volume down to turn it off, with the
        // button label kept in step.
        scanner.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals("Desligar", botao.text)
        scanner.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals("Ligar", botao.text)
    }
}
