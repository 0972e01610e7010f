package br.com.callanix.liggapay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the screen that an intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> abrir(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** Clicks the button with this label. */
fun clicar(activity: Activity, texto: String) {
    val views = ArrayList<View>()
    activity.window.decorView.findViewsWithText(views, texto, View.FIND_VIEWS_WITH_TEXT)
    views.first { (it as Button).text == texto }.performClick()
}

fun proxima(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
