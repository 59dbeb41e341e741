/*
 * Shows a horizontal row of date chips, one per date from getHeadOfCalendar plus today if it is
 * missing, and below it the messages of the selected date. showEventCalendar rebuilds the whole
 * row, highlights the selected date, scrolls it into view and calls showListCalendar. Tapping
 * another chip, or a call to OnShowEventCalendar through ICalendarFragment, repeats that rebuild.
 * The listener is registered in onActivityCreated and cleared in onDestroyView.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.ICalendarFragment;
import dev.torleno.model.Database;
import dev.torleno.model.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CalendarFragment extends Fragment implements ICalendarFragment.OnShowEventCalendarChangeListener {
	private Activity CalendarActivity;
	private CalendarFragment CalendarActivityFragment;
	/**
	 * The selected day, compared against getCreatedate; set to today in onActivityCreated and
	 * changed by chip taps.
	 */
	private String dateSelected = "";
	/**
	 * Index of the highlighted chip, used for scrolling; keeps its last value when no chip
	 * matches.
	 */
	private int countSelected = 0;
	public static CalendarFragment newInstance() {
		CalendarFragment fragment = new CalendarFragment();
		return fragment;
	}

	@BindView(R.id.list_calendar) ListView mLayCalendar;
	@BindView(R.id.row_calendar) LinearLayout row_calendar;
	@BindView(R.id.no_event_calendar) LinearLayout no_event_calendar;
	@BindView(R.id.HScrollView) HorizontalScrollView HScrollView;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_calendar_main, container, false);
		ButterKnife.bind(this, rootView);
		CalendarActivity = getActivity();
		CalendarActivityFragment = this;
		setHasOptionsMenu(true);

		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Shows the request and result codes of any result delivered to this fragment.
		Toast.makeText(getActivity(), "Fragment Got it: "+requestCode+", "+resultCode, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ICalendarFragment.getInstance().setOnShowEventCalendarChangeListener(this);

		// Takes the part of the zoned current date-time before the first space, the same day
		// string showEventCalendar treats as today.
		dateSelected =ConfigSingleton.getInstantce().getDataTimeNowZone().split(" ")[0];
		showEventCalendarObserve();
	}

	@Override
	public void onDestroyView() {
		// Clearing the listener stops OnShowEventCalendar from rebuilding views after they are
		// gone.
		ICalendarFragment.getInstance().setOnShowEventCalendarChangeListener(null);
		super.onDestroyView();
	}

	/**
	 * Observable.just evaluates showEventCalendar at once on the calling thread, before any
	 * subscription. The subscriber ignores the returned empty string, so this is a synchronous
	 * rebuild.
	 */
	private void showEventCalendarObserve() {
		Observable.just(showEventCalendar()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
			}
		});
	}
	private void showListCalendar(){

		List<Message> messages = Database.getInstantce().getMessageDataSource().getMessageCalendar(dateSelected);

		ListCalendarAdapter adapter_calendar = new ListCalendarAdapter(CalendarActivity, messages, CalendarActivityFragment);

		// The list's adapter is always replaced with the selected date's messages. When there are
		// none, the empty-state view is shown as well.
		mLayCalendar.setAdapter(adapter_calendar);
		if(messages.size() > 0){
			no_event_calendar.setVisibility(View.GONE);
		}else {
			no_event_calendar.setVisibility(View.VISIBLE);
		}
	}
	public String showEventCalendar() {
		List<Message> head = Database.getInstantce().getMessageDataSource().getHeadOfCalendar();

		// Marks whether today already has a chip; if not, today is added and the list is sorted
		// again.
		Boolean check = false;
		// check date now
		String now =ConfigSingleton.getInstantce().getDataTimeNowZone();
		String[] date_now = now.split(" ");

		for (final Message headMessage : head) {
			if(headMessage.getCreatedate().equals(date_now[0])){
				check = true;
			}
		}




		if(!check){
			Message new_date = new Message();
			new_date.setCreatedate(date_now[0]);
			head.add(new_date);
			Collections.sort(head, new Comparator<Message>() {
				public int compare(Message player1, Message player2) {
					// Removing the dashes from a yyyy-MM-dd date gives an eight-digit number whose
					// order matches calendar order. A date in another shape makes parseInt throw
					// NumberFormatException.
					int date1 =Integer.parseInt( player1.getCreatedate().replace("-", ""));
					int date2 = Integer.parseInt(player2.getCreatedate().replace("-", ""));

					if (date1 > date2)
						return 1;
					else if (date1 < date2)
						return -1;
					else
						return 0;
				}
			});
		}



		int i = 0;
		// Old chips are removed first, so each rebuild gives exactly one chip per date.
		row_calendar.removeAllViews();
		for (final Message headMessage : head) {

			String date = headMessage.getCreatedate();
			final String[] dateParts = date.split("-");
			// dateParts must be year, month and day. Calendar months start at 0, hence the minus
			// one, and the short month name follows the device locale.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));

			SimpleDateFormat month_date = new SimpleDateFormat("MMM");
			String month_name = month_date.format(cal.getTime());


			// Chips are 40 dp square with 10 dp side margins, so at density 2 they are 80 px with
			// 20 px margins; the top margin of 18 is in unscaled pixels.
			float scale = CalendarActivity.getResources().getDisplayMetrics().density;
			int size = (int) (40 * scale);
			int padding_left = (int) (10 * scale);
			int padding_right = (int) (10 * scale);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(padding_left, 18, padding_right, 0);

			RelativeLayout dateRow = (RelativeLayout) LayoutInflater.from(CalendarActivity).inflate(R.layout.tab_calendar_date, null);
			TextView _dateT = (TextView)dateRow.findViewById(R.id.ListDate2);
			TextView _monthT = (TextView)dateRow.findViewById(R.id.textView2);
			_dateT.setText(dateParts[2]);
			_monthT.setText(month_name.toUpperCase());
			dateRow.setLayoutParams(lp);

			RelativeLayout tr_calendar = (RelativeLayout)dateRow.findViewById(R.id.tr_calendar);
			// The selected chip tints a mutated copy of its background, so chips sharing the
			// drawable keep their colour. Only unselected chips get a click listener, so tapping
			// the selected one does nothing.
			if(dateSelected.equals(date)){
				GradientDrawable shape = (GradientDrawable) tr_calendar.getBackground().mutate();
				shape.setColor(ContextCompat.getColor(CalendarActivity, R.color.primary));
				shape.invalidateSelf();
				_dateT.setTextColor(Color.parseColor("#FFFFFF"));
				_monthT.setTextColor(Color.parseColor("#FFFFFF"));
				countSelected = i;
			}else {
				tr_calendar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateSelected = date;
						showEventCalendarObserve();
					}
				});
			}
			i++;
			row_calendar.addView(dateRow);

		}

		if(row_calendar.getChildCount()!=0) {
			// Past index 5 the scroll target moves back three; a selected index of 8 scrolls to
			// chip 5, leaving earlier chips visible on the left.
			if (countSelected > 5) {
				countSelected = countSelected - 3;
			}

			// The 100 ms delay and the post wait until the new chips are laid out, so getLeft
			// gives their real position.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					HScrollView.post(new Runnable() {
						public void run() {
							HScrollView.smoothScrollTo(row_calendar.getChildAt(countSelected).getLeft(), 0);
						}
					});

				}
			}, 100L);

		}
		showListCalendar();
		return "";
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main_calendar_event, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.addevent:
			Intent intent = new Intent(CalendarActivity, MessageEventAdd.class);
			intent.putExtra("closePageType","N");
			intent.putExtra("dateSelected",dateSelected);
			startActivity(intent);
			break;
		default:
			break;
		}
		// Returns true for every item, handled or not.
		return true;
	}

	@Override
	public void OnShowEventCalendar() {
		showEventCalendarObserve();
	}
}
