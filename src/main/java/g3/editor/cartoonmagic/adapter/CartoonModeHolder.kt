/*
 * Holds the single title view of a mode row, looked up once when the row is created.
 */
package g3.editor.cartoonmagic.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R

class CartoonModeHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtTitle: TextView = view.findViewById<TextView>(R.id.txtTitle)!!

}
