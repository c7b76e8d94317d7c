package app.ui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/** The "take an appointment" entry of the advisor screen, with a calendar icon. */
class AppointmentsItem(
    listener: View.OnClickListener,
) : BaseMolecule(
        R.layout.re_element_contacts_need_help,
        title = getDecodedString(R.string.advisor_take_appointment_title),
        icon = ContextCompat.getDrawable(appContext() as Context, R.drawable.ic_calendar),
        onClick = listener,
    )
