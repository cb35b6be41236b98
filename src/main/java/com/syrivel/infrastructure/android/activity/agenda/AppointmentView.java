/*
 * A LinearLayout that draws one appointment in the agenda. It wraps an OverlayMarker inflated from
 * the list-item layout. buildInto fills the overlay with the appointment's type background,
 * subject, location and notes. It then sizes the overlay and places it at the given position
 * inside a parent through coverUp. A click broadcasts a view-appointment intent and then notifies
 * the registered listener. A long press builds a context menu.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.TargetApiFilterRunner;

import java.util.EventListener;

public class AppointmentView extends LinearLayout implements View.OnClickListener,
		View.OnCreateContextMenuListener {

	public interface AppointmentClickListener extends EventListener {
		void onAppointmentClick(
				Appointment appointment);
	}

	private Appointment currentAppointment;

	/**
	 * Field initializers run after super(context), so getContext() already returns the
	 * constructor's context here.
	 */
	private OverlayMarker overlayLayout = new OverlayMarker(this.getContext());
	private AppointmentClickListener listener;
	private TextView notes;

	public Appointment getCurrentAppointment() {
		return currentAppointment;
	}

	public AppointmentView(Context context) {
		super(context);
		overlayLayout.setContentView(R.layout.agenda_activity_list_item);
		this.addView(overlayLayout);
	}

	public void setOnAppointementClick(AppointmentClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		overlayLayout.setOnTouchListener(l);
	}

	private void prepareForAppointement(Appointment appointment, int width,
			int height) {
		currentAppointment = appointment;
		// Re-registers the click and context-menu handlers on every build, because one view is
		// reused for different appointments.
		AgendaService.setBackgroundForEvent(overlayLayout,
				appointment.getType());
		overlayLayout.setClickable(true);
		overlayLayout.setOnClickListener(this);
		overlayLayout.setLongClickable(true);
		overlayLayout.setOnCreateContextMenuListener(this);
		ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(width,
				height);
		setLayoutParams(ll);

		TextView caption = (TextView) overlayLayout
				.findViewById(R.id.agendaTextViewTitle);
		caption.setText(appointment.getSubject());

		TextView location = (TextView) overlayLayout
				.findViewById(R.id.agendaTextViewLocation);
		location.setText(appointment.getLocation());
		// The location line is removed from the layout (GONE) when the location is null or empty,
		// letting the notes move up.
		location.setVisibility(StringUtils
				.isNotNullAndNotEmpty(appointment.getLocation()) ? View.VISIBLE
				: View.GONE);

		notes = (TextView) overlayLayout
				.findViewById(R.id.agendaTextNotes);
		notes.setText(appointment.getDescription());

		// The alpha comes from a string resource and goes through Float.parseFloat, so that
		// resource must hold a decimal number.
		setAlphaValue(Float.parseFloat(getContext().getString(
				R.string.agenda_appointment_alpha)));
	}

	public void setAlphaValue(final float alpha) {
		// View.setAlpha exists only from API level 11, so the call is routed through the runner
		// with that level.
		TargetApiFilterRunner.run(new Runnable() {

			@Override
			public void run() {
				overlayLayout.setAlpha(alpha);
			}
		}, 11);
	}

	public void buildInto(ViewGroup parentOverlay, Appointment appointment,
			int width, int height) {
		buildInto(parentOverlay, appointment, width, height, 0, 0);
	}

	public void buildInto(ViewGroup parentOverlay, Appointment appointment,
			int width, int height, int x, int y) {
		prepareForAppointement(appointment, width, height);
		overlayLayout.coverUp(x, y, width, height, parentOverlay);
		// Decided after placement; INVISIBLE rather than GONE keeps the notes' space in the
		// layout.
		this.notes.setVisibility(canShowNote() ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private boolean canShowNote() {
		// Requires one line height per newline-separated description line plus vertical padding;
		// for example, two lines at 20 px with 4 px padding each way need 48 px.
		return this.notes.getHeight() >= (this.notes.getLineHeight() * this.currentAppointment.getDescription().split("\n").length) + this.notes.getPaddingTop() + this.notes.getPaddingBottom();
	}

	public void hide() {
		overlayLayout.hide();
		if (this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The broadcast is sent before the listener is called, and it is sent even when no
		// listener is set.
		getContext().sendBroadcast(
				AgendaIntentFactory.buildViewAppointmentIntent(getContext(),
						currentAppointment.getId()));
		if (null != this.listener) {
			this.listener.onAppointmentClick(currentAppointment);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		createContextMenu(menu);
	}
}
