/*
 * Lays out one day's appointments on an AgendaGridView. setAppointments and setView only mark the
 * layout as required. The next global-layout callback then runs prepareLayout and performLayout in
 * that order. prepareLayout sorts the appointments and assigns timed ones to columns through a
 * minute-indexed VirtualTable, setting multi-day or day-long ones aside as all-day entries.
 * performLayout turns each table cell into pixel bounds for a pooled AppointmentView. A zoom
 * change re-runs only performLayout, reusing the cells from the last preparation.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.util.Log;
import android.view.ViewTreeObserver;

import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.utils.VirtualTable;
import com.syrivel.infrastructure.android.utils.VirtualTableCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

public class AgendaGridViewRenderer implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface LayoutListener {
		void OnPrepareLayout(AgendaGridViewRenderer renderer);
		
		void OnPerformLayout(AgendaGridViewRenderer renderer);
	}
	/**
	 * Orders by start hour, then start minute, and on a tie puts the longer appointment first; two
	 * appointments at 9:00 lasting 30 and 90 minutes sort as 90, then 30.
	 */
	private class AppointmentComparator implements Comparator<Appointment> {

		@Override
		public int compare(Appointment arg0, Appointment arg1) {
			if (arg0.getBegin().getHours() != arg1.getBegin().getHours()) {
				return arg0.getBegin().getHours() <= arg1.getBegin().getHours()? -1 : 1;
			}
			else {
				if (arg0.getBegin().getMinutes() != arg1.getBegin().getMinutes()) {
					return arg0.getBegin().getMinutes() <= arg1.getBegin().getMinutes() ? -1 : 1;
				}
				else 
				{
					Long durationA1 = (long) arg0.getMinutesDuration();
					Long durationA2 = (long) arg1.getMinutesDuration();
					return durationA2.compareTo(durationA1);
				}
			}
		}

	}

	/**
	 * One table row per minute of the day, so a start of 9:30 maps to row 570.
	 */
	private static final int MINUTES_IN_A_DAY = 24 * 60;
	private static final int APPOINTMENT_PADDING = 1;
	private ViewTreeObserver gridViewVTO;
	private AgendaGridView gridView;
	private AgendaDay day;
	private List<Appointment> appointments;
	private List<Appointment> allDayAppointments = new ArrayList<Appointment>();
	/**
	 * Cells returned by addToRow carry a column index and an owner whose cell count is the number
	 * of columns; performLayout reads both.
	 */
	private VirtualTable<Appointment> layoutTable = new VirtualTable<Appointment>(MINUTES_IN_A_DAY);
	private List<VirtualTableCell<Appointment>> appointmentCells = new ArrayList<VirtualTableCell<Appointment>>();
	/**
	 * Starts true so the first global layout after attaching a view lays everything out.
	 */
	private Boolean requireLayout = true;
	/**
	 * Gates the sort and table rebuild, so a relayout after zoom or invalidate reuses the existing
	 * cells.
	 */
	private Boolean appointmentsChanged = false;
	/**
	 * In minutes; shorter appointments still take this many table rows and at least this much
	 * height.
	 */
	private int minAppointmentDurationSize = 60;
	private LayoutListener layoutListener;
	
	public AgendaGridViewRenderer(int minAppointmentDurationSize) {
		super();
		this.minAppointmentDurationSize = minAppointmentDurationSize;
	}

	public AgendaGridView getGridView() {
		return gridView;
	}

	/**
	 * Unhooks the previous view's observer and zoom listener before hooking the new one, so a
	 * replaced view no longer drives this renderer.
	 */
	public void setView(AgendaGridView value) {
		if (null != gridViewVTO && gridViewVTO.isAlive()) {
			gridViewVTO.removeGlobalOnLayoutListener(this);
			gridViewVTO = null;
		}
		if (null != this.gridView) {
			this.gridView.setZoomListener(null);
		}
		this.gridView = value;
		if (null != value) {
			this.gridViewVTO = this.gridView.getViewTreeObserver();
			this.gridViewVTO.addOnGlobalLayoutListener(this);
			this.gridView.setZoomListener(new AgendaGridView.OnZoomChangeListener() {

				@Override
				public void onZoomChange(float newZoom) {
					performLayout();
				}
			});
		}
		// Any view change forces a full layout on the next global-layout pass, and setting null
		// leaves the renderer idle.
		invalidate();
	}

	public AgendaDay getDay() {
		return day;
	}

	public void setDay(AgendaDay day) {
		this.day = day;
	}

	public void setLayoutListener(LayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}

	public Boolean getRequireLayout() {
		return requireLayout;
	}

	public void invalidate() {
		requireLayout = true;
	}

	public List<Appointment> getAppointments() {
		return appointments;
	}

	private void releaseCells() {
		layoutTable.releaseCells();
		appointmentCells.clear();
	}

	public void setAppointments(List<Appointment> appointments) {
		this.appointments = appointments;
		appointmentsChanged = true;
		invalidate();
	}

	/**
	 * Notifies the listener before any state changes, so it can still call setAppointments and
	 * have the new list used in this pass.
	 */
	private void prepareLayout() {
		if (null != layoutListener) {
			layoutListener.OnPrepareLayout(this);
		}
		if (appointmentsChanged) {
			appointmentsChanged = false;
			Log.d("AgendaLayoutManager", "prepareLayout : full");
			allDayAppointments.clear();
			// Sorts the caller's list in place; the table relies on this start order when
			// assigning columns.
			Collections.sort(appointments, new AppointmentComparator());
			releaseCells();
			Calendar c = Calendar.getInstance();
			for (Appointment appointment : appointments) {
				// Appointments shorter than a day that end on their start day (or have no end) go
				// into the timed grid; all others become all-day entries.
				if (appointment.getMinutesDuration() < MINUTES_IN_A_DAY
						&& (appointment.getEnd() == null || DateUtils
								.isSameDay(appointment.getBegin(), appointment.getEnd()))) {
					int minutesDuration = appointment.getMinutesDuration();
					c.setTime(appointment.getBegin());
					// For 9:30 lasting 20 minutes with a minimum of 60, the row is 570 and the
					// span argument is 60 - 1 = 59.
					appointmentCells.add(layoutTable.addToRow(c
							.get(Calendar.HOUR_OF_DAY)
							* 60
							+ c.get(Calendar.MINUTE), appointment,
							((minutesDuration < minAppointmentDurationSize) ? minAppointmentDurationSize
									: minutesDuration) - 1));
				} else {
					allDayAppointments.add(appointment);
				}
			}
		}
		if (null != gridView) {
			// The view pool is sized to every appointment, because performLayout uses indices for
			// timed cells first and then all-day entries.
			gridView.setAppointmentViewCount(appointments == null ? 0
					: appointments.size());
			gridView.setAllDayEventCount(allDayAppointments.size());
		}
	}

	/**
	 * Worked example with a row height of 120 px and a minimum of 60: an appointment at 9:30
	 * lasting 90 minutes gets a 60 px top offset and a starting height of 120 - 60 - 1 = 59.
	 * durationLeft is 90 - 30 = 60, which adds one full row for 179 px. y is 9 × 120 + 60 + 1.
	 */
	private void buildAppointmentIntoView(AppointmentView view,
			Appointment appointment, int column, int colCount) {
		Calendar c = Calendar.getInstance();
		c.setTime(appointment.getBegin());
		int hourIndex = c.get(Calendar.HOUR_OF_DAY);
		int hourTopPagging = (int) (gridView.getRowHeight() * ((double) appointment
				.getBegin().getMinutes() / 60));
		int heigth = getMinimunHeight(hourIndex, hourTopPagging);
		int minutesApointementDuration = appointment.getMinutesDuration();
		int durationLeft = getDurationLeft(c, minutesApointementDuration);
		
		while (durationLeft > 0) {
			if (durationLeft >= 60) {
				heigth += gridView.getRowHeight();
				durationLeft -= 60;
			} else {
				// A partial hour adds its fraction of a row plus one pixel.
				heigth = (int) (heigth + gridView.getRowHeight()
						* ((double) durationLeft / 60)) + 1;
				durationLeft = 0;
			}
		}
		// Splits the row among the columns sharing the time slot, then subtracts one padding per
		// gap; x steps by one column width plus padding per column index.
		int width = (gridView.getRowContentWidth(hourIndex) / colCount)
				- (colCount + 1) * APPOINTMENT_PADDING;
		int x = gridView.getTableRowHeaderWidth()
				+ APPOINTMENT_PADDING
				+ (gridView.getRowContentWidth(hourIndex) / colCount) * column
				+ column * APPOINTMENT_PADDING;
		int y = 0;
		for (int i = 0; i < appointment.getBegin().getHours(); i++) {
			y += gridView.getRowHeight();
		}
		y += hourTopPagging + APPOINTMENT_PADDING;
		view.buildInto(gridView.getMainFrame(), appointment, width,
				heigth, x, y);

	}

	private int getMinimunHeight(int hourIndex, int hourTopPagging) {
		int heigth;
		heigth = gridView.getRowContentHeight() * minAppointmentDurationSize/60 - hourTopPagging - 1;
		return heigth;
	}

	/**
	 * Minutes still to draw after the first block; with a minimum of 60 this is the padded
	 * duration minus what remains of the starting hour.
	 */
	private int getDurationLeft(Calendar c, int minutesApointementDuration) {
		return (minutesApointementDuration < minAppointmentDurationSize ? minAppointmentDurationSize
				: minutesApointementDuration)
				- (minAppointmentDurationSize - c.get(Calendar.MINUTE));
	}

	/**
	 * Cleared first, so a later invalidate during the listener callback still schedules another
	 * pass.
	 */
	private void performLayout() {
		requireLayout = false;
		if (null != layoutListener) {
			layoutListener.OnPerformLayout(this);
		}
		for (int i = 0; i != appointmentCells.size(); i++) {
			VirtualTableCell<Appointment> currentCell = appointmentCells.get(i);
			buildAppointmentIntoView(gridView.getAppointmentView(i),
					currentCell.getValue(), currentCell.getIndex(),
					currentCell.getOwner().getCellCount());
		}
		// All-day entries take the view indices after the timed cells and are each drawn into
		// their own holder at full row width.
		for (int i = 0; i != allDayAppointments.size(); i++) {
			gridView.getAppointmentView(appointmentCells.size() + i)
					.buildInto(
							gridView.getAllDayAppointmentHolder(i),
							allDayAppointments.get(i),
							gridView.getRowContentWidth(0), gridView
									.getRowContentHeight(), 0, 1);

		}
		gridView.refreshNowMarkup();
	}

	@Override
	public void onGlobalLayout() {
		if (gridView != null) {
			// Runs prepare then perform, because performLayout reads the cells prepareLayout
			// builds; passes where no layout is required do nothing.
			if (getRequireLayout()) {
				prepareLayout();
				performLayout();
			}
		}
	}

}
