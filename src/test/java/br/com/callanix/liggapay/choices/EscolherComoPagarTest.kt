/*
 * Robolectric tests that start at the launcher, press the payment buttons and check the type saved
 * in shared preferences. They also check that Back on the scanner returns to the screen that
 * opened it.
 */
package br.com.callanix.liggapay.choices

import android.content.Intent
import br.com.callanix.liggapay.*
import br.com.callanix.liggapay.commons.DadosGlobais
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EscolherComoPagarTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Starting from the package's launch intent also confirms that EscolherComoPagar is the
     * launcher.
     */
    private fun inicio(): EscolherComoPagar = abrir(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /**
     * Back is expected to start the given screen explicitly, with FLAG_ACTIVITY_CLEAR_TOP as its
     * only flag, and to finish the scanner.
     */
    private fun voltarDoScanner(scanner: LerCodigoDeBarras, esperada: Class<*>) {
        scanner.onBackPressed()
        val intent = proxima(scanner)!!
        assertEquals(esperada.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun inicioCartaoAbreOScannerComTipo1() {
        val inicio = inicio()
        clicar(inicio, "Cartão")
        val scanner: LerCodigoDeBarras = abrir(proxima(inicio)!!)
        assertEquals("1", DadosGlobais.init(app).getDadoShared("tipoPagamento"))
        voltarDoScanner(scanner, EscolherComoPagar::class.java)
    }

    @Test
    fun dinheiroEPixGuardam3E4EOScannerVoltaParaTipoPagamento() {
        val inicio = inicio()
        clicar(inicio, "Dinheiro ou Pix")
        val tipo: TipoPagamento = abrir(proxima(inicio)!!)
        clicar(tipo, "Dinheiro")
        assertEquals("3", DadosGlobais.init(app).getDadoShared("tipoPagamento"))
        // Both clicks happen on the same TipoPagamento screen, so the second click overwrites "3"
        // with "4" before the scanner is built.
        clicar(tipo, "Pix")
        assertEquals("4", DadosGlobais.init(app).getDadoShared("tipoPagamento"))
        voltarDoScanner(abrir(proxima(tipo)!!), TipoPagamento::class.java)
    }
}
