/*
 * Checks the view and resource helpers in Utils against real Android objects under Robolectric.
 * The view test builds root(a, group(b, c)) and shows that GetView returns the first match in
 * pre-order, that GetViews returns every match in that order, and that an optional Callback1
 * filter narrows both. The other tests show that GetTopView follows the newest activity window,
 * and that GetResString gives empty text for an unknown name or id.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatec.sdk.utils.Callback1;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void getViewsSearchTheTreeInPreOrder() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		TextView a = new TextView(context);
		FrameLayout group = new FrameLayout(context);
		TextView b = new TextView(context);
		// Button is a TextView subclass, so it also matches TextView searches, giving a, b, c at
		// the end.
		Button c = new Button(context);
		b.setText("b");
		root.addView(a);
		root.addView(group);
		group.addView(b);
		group.addView(c);
		Callback1<Boolean, TextView> isB = new Callback1<Boolean, TextView>() {
			@Override
			public Boolean call(TextView view) {
				return "b".contentEquals(view.getText());
			}
		};

		assertSame(a, Utils.GetView(TextView.class, root));
		assertSame(b, Utils.GetView(TextView.class, root, isB));
		assertSame(c, Utils.GetView(Button.class, root));
		// The starting view is tested too, so group finds itself.
		assertSame(group, Utils.GetView(FrameLayout.class, group));
		assertEquals(List.of(a, b, c), Utils.GetViews(TextView.class, root));
		assertEquals(List.of(b), Utils.GetViews(TextView.class, root, isB));
	}

	@Test
	public void topViewIsTheNewestWindowsRoot() {
		// Two activities are started; only the later one's decor view counts as the top.
		Robolectric.buildActivity(Activity.class).setup();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertSame(activity.getWindow().getDecorView(), Utils.GetTopView());
	}

	@Test
	public void resStringsByIdAndName() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("insert:exit-id", Utils.GetResString(context, R.string.position_ad_exit));
		assertEquals("insert:exit-id", Utils.GetResString(context, "position_ad_exit"));
		// Missing names and id 0 give an empty string, not an exception.
		assertEquals("", Utils.GetResString(context, "no_such_position"));
		assertEquals("", Utils.GetResString(context, 0));
	}
}
