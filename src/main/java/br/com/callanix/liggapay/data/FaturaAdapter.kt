/*
 * Binds FaturaCesan items to the platform two-line list row. The base ArrayAdapter inflates or
 * reuses the row, and getView then replaces both texts with invoice fields instead of the item's
 * toString.
 */
package br.com.callanix.liggapay.data

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.br.callanix.pax.FaturaCesan

/**
 * Shows each invoice's reference month, due date and value in a two-line row.
 */
class FaturaAdapter(context: Context, faturas: List<FaturaCesan>) :
    ArrayAdapter<FaturaCesan>(context, android.R.layout.simple_list_item_2, android.R.id.text1, faturas) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The position always falls within the faturas list, so getItem returns an item.
        val fatura = getItem(position)!!
        view.findViewById<TextView>(android.R.id.text1).text = fatura.mesReferencia
        // For example, due date 10/12/2026 and value 45,90 give "Vencimento: 10/12/2026  Valor:
        // 45,90", with two spaces between the parts.
        view.findViewById<TextView>(android.R.id.text2).text =
            "Vencimento: ${fatura.dataVencimento}  Valor: ${fatura.valor}"
        return view
    }
}
