/*
 * Scans boletos and bill barcodes full-screen in landscape with the journeyapps
 * DecoratedBarcodeView, then hands a 44-character reading to a payment screen. The payment type is
 * read once from DadosGlobais shared data in onCreate and steers both the screen opened after a
 * scan and the one opened by onBackPressed. Decoding runs between onResume and onPause. A valid
 * reading pauses the view, vibrates and beeps, starts the next activity with the code and payment
 * type as extras, and finishes. Torch callbacks rewrite the flashlight button's label, and
 * switchFlashlight reads that label back to pick a direction.
 */
package br.com.callanix.liggapay.choices

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.R
import br.com.callanix.liggapay.boleto.BoletoCD
import br.com.callanix.liggapay.boleto.PixBoleto
import br.com.callanix.liggapay.commons.DadosGlobais
import br.com.callanix.liggapay.pay.CodigoDeBarrasLido
import br.com.callanix.liggapay.pay.PagarComDinheiro
import br.com.callanix.liggapay.pay.PagarComPix
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView
import com.journeyapps.barcodescanner.camera.CameraSettings

class LerCodigoDeBarras : AppCompatActivity(), DecoratedBarcodeView.TorchListener {
    /**
     * Compared only against "3" and "4"; any other value, null included, falls through to the
     * default screens in both the scan callback and onBackPressed.
     */
    private var tipoPagamento: String? = null
    private var switchFlashlightButton: Button? = null
    private lateinit var barcodeView: DecoratedBarcodeView
    private var viewfinderView: ViewfinderView? = null
    /**
     * Holds the last warning toast so each rejected reading can cancel it before showing a new
     * one.
     */
    private var aviso: Toast? = null
    private val TAG = "LerCodigoDeBarras"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar?.hide()
        getWindow().decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY


        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        setContentView(R.layout.activity_ler_codigo_de_barras)

        tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")

        barcodeView = findViewById(R.id.dbv_barcode)
        // Set in onCreate so these camera settings are in place before onResume opens the camera
        // through barcodeView.resume().
        barcodeView.cameraSettings.isAutoFocusEnabled = true
        barcodeView.cameraSettings.isExposureEnabled = true
        barcodeView.cameraSettings.isContinuousFocusEnabled = false
        barcodeView.cameraSettings.focusMode = CameraSettings.FocusMode.AUTO
        barcodeView.setTorchListener(this)

        // Only these four symbologies are decoded; any other barcode never reaches barcodeResult.
        val formats: List<com.google.zxing.BarcodeFormat?> = listOf(
            com.google.zxing.BarcodeFormat.CODE_128,
            com.google.zxing.BarcodeFormat.CODE_39,
            com.google.zxing.BarcodeFormat.EAN_13,
            com.google.zxing.BarcodeFormat.ITF
        )

        barcodeView.barcodeView.decoderFactory = DefaultDecoderFactory(formats)

        switchFlashlightButton = findViewById(R.id.switch_flashlight)
        // The callback fires again for every decode until the view is paused, so one visible code
        // can produce many calls.
        barcodeView.decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                if (result == null) {
                    return
                }
                val resultado = result.text

                Log.d(TAG, "Código detectado: $resultado Tipo: $result")

                // Códigos de barras aceitos têm 44 dígitos; os que começam com "8" são de convênio
                if (!resultado.isNullOrEmpty()) {
                    // Only exact length counts: a 43-character reading takes the else branch,
                    // shows the toast and scanning carries on.
                    if (resultado.length == 44) {

                        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        // VibrationEffect needs API 26, so older devices get the beep alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(
                                    300,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                                )
                            )
                        }
                        val toneG = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)

                        toneG.startTone(ToneGenerator.TONE_PROP_BEEP)
                        // Released once the short beep has played.
                        Handler(Looper.getMainLooper()).postDelayed({ toneG.release() }, 200)

                        // Pausing first stops further callbacks from starting a second payment
                        // activity before this one finishes.
                        barcodeView.pause()

                        val intent: Intent

                        // Codes starting with "8" go to PagarComDinheiro for "3", PagarComPix for
                        // "4", else CodigoDeBarrasLido; all others go to PixBoleto for "4", else
                        // BoletoCD.
                        if (resultado.startsWith("8")) {

                            if (tipoPagamento == "3") {
                                intent = Intent(this@LerCodigoDeBarras, PagarComDinheiro::class.java)
                            } else if (tipoPagamento == "4") {
                                intent = Intent(this@LerCodigoDeBarras, PagarComPix::class.java)
                            } else {
                                intent =
                                    Intent(this@LerCodigoDeBarras, CodigoDeBarrasLido::class.java)
                            }

                        } else {
                            if (tipoPagamento == "4") {
                                intent = Intent(this@LerCodigoDeBarras, PixBoleto::class.java)
                            } else {
                                intent = Intent(this@LerCodigoDeBarras, BoletoCD::class.java)
                            }
                        }

                        intent.putExtra("barCode", resultado)
                        intent.putExtra("tipoPagamento", tipoPagamento)


                        startActivity(intent)

                        // Finishing takes the scanner off the back stack, so back from the payment
                        // screen does not return here.
                        finish()
                    } else {

                        // Decoding goes on, so the previous warning is replaced, not queued.
                        aviso?.cancel()
                        // The message shows the current payment type, which helps tell which
                        // routing would have applied.
                        aviso = Toast.makeText(
                            this@LerCodigoDeBarras,
                            "Código inválido ou não corresponde ao padrão esperado. (" + tipoPagamento + ")",
                            Toast.LENGTH_LONG
                        )
                        aviso?.show()

                        return
                    }
                } else {
                    // Reached when the decoded text is null or empty; same warning, and decoding
                    // keeps running.
                    aviso?.cancel()
                    aviso = Toast.makeText(
                        this@LerCodigoDeBarras,
                        "Código inválido ou não corresponde ao padrão esperado. (" + tipoPagamento + ")",
                        Toast.LENGTH_LONG
                    )
                    aviso?.show()

                    return
                }
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The barcode view gets the key first; DecoratedBarcodeView takes the volume keys to
        // switch the torch, and the activity handles any key it does not consume.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    /**
     * The label is the only torch state: "Flash" or "Ligar" turns it on, any other text turns it
     * off, and onTorchOn/onTorchOff then set the label for the next press.
     */
    fun switchFlashlight(view: View?) {
        val label = switchFlashlightButton!!.text
        if ("Flash" == label || "Ligar" == label) {
            barcodeView.setTorchOn()
        } else {
            barcodeView.setTorchOff()
        }
    }

    /**
     * Starts the camera and decoding again each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    /**
     * Releases the camera when the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }

    override fun onTorchOn() {
        switchFlashlightButton?.setText("Desligar")
    }

    override fun onTorchOff() {
        switchFlashlightButton?.setText("Ligar");
    }

    /**
     * Switches back to portrait, then starts TipoPagamento for types "3" and "4", or
     * EscolherComoPagar otherwise. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the stack
     * and drops the activities above it, and super.onBackPressed() finishes this one.
     */
    override fun onBackPressed() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        lateinit var intent: Intent
        if (tipoPagamento == "3" || tipoPagamento == "4") {
            intent = Intent(this, TipoPagamento::class.java)
        } else {
            intent = Intent(this, EscolherComoPagar::class.java)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        startActivity(intent)

        super.onBackPressed();
    }
}
