/*
 * Wraps one private SharedPreferences file named "DadosGlobais" so that screens can pass string
 * values by key. Each init call makes a new wrapper over the same file, so a value written on one
 * screen can be read on another.
 */
package br.com.callanix.liggapay.commons

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * App-wide values shared between screens, kept in SharedPreferences so that they last between runs.
 */
class DadosGlobais private constructor(private val prefs: SharedPreferences) {

    /**
     * Returns null for a key that was never written.
     */
    fun getDadoShared(chave: String): String? = prefs.getString(chave, null)

    /**
     * apply updates the in-memory copy at once and writes to disk later, so a getDadoShared call
     * right after this one already sees the value.
     */
    fun gravarDadoShared(chave: String, valor: String?) {
        prefs.edit().putString(chave, valor).apply()
    }

    fun debugChaves() {
        for ((chave, valor) in prefs.all) {
            Log.d("DadosGlobais", "$chave: $valor")
        }
    }

    companion object {
        fun init(context: Context) =
            DadosGlobais(context.getSharedPreferences("DadosGlobais", Context.MODE_PRIVATE))
    }
}
