/*
 * Opens ReportProblemActivity with a recipe, an ingredient or no subject, and checks the title
 * each one gives. For each, typing "Too sweet" and submitting shows a thank-you toast, finishes
 * the screen and records a "suggest" action on the server naming the subject's kind and id. A
 * second test checks the character counter: at 1000 characters it turns red and submit is
 * disabled, and at 999 it turns black and submit is enabled again.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportProblemActivityTest {

	/**
	 * The subject goes under the activity's class name; null stands for a report about the app
	 * itself.
	 */
	private static ReportProblemActivity open(Serializable about) {
		return Robolectric.buildActivity(ReportProblemActivity.class, new Intent().putExtra(ReportProblemActivity.class.getName(), about)).setup().get();
	}

	@Test
	public void submitSendsARecipeIngredientOrAppReport() {
		Host.online();
		// Each row holds the subject, the expected title and the expected server action; the null
		// subject sends kind "client" with an empty id.
		Object[][] reports = {
				{ new BasicRecipeItem("r1", "Mojito", null, 4, "Highball glass", null), "Suggest a change for this recipe", "suggest recipe r1: Too sweet" },
				{ new BasicIngredientItem("i3", "Gin", null), "Suggest a change for this ingredient", "suggest ingredient i3: Too sweet" },
				{ null, "Report a problem", "suggest client : Too sweet" } };
		for (Object[] report : reports) {
			ReportProblemActivity activity = open((Serializable) report[0]);
			assertEquals(report[1], ((TextView) activity.findViewById(R.id.activity_report_problem_title)).getText().toString());
			((EditText) activity.findViewById(R.id.activity_report_problem_text)).setText("Too sweet");
			// "Too sweet" is 9 characters, so the counter reads "9/1000".
			assertEquals("9/1000", ((TextView) activity.findViewById(R.id.activity_report_problem_textcount)).getText().toString());
			activity.findViewById(R.id.activity_report_problem_submit).performClick();
			assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
			// The action is recorded asynchronously under this client's id, so the test polls for
			// it.
			Host.until("the report", () -> Host.server.actions.getOrDefault(IDManager.id(activity), new ArrayList<>()).contains(report[2]));
		}
	}

	@Test
	public void theCounterTurnsRedAndSubmitOffAtTheLimit() {
		ReportProblemActivity activity = open(null);
		EditText text = activity.findViewById(R.id.activity_report_problem_text);
		TextView counter = activity.findViewById(R.id.activity_report_problem_textcount);
		Button submit = activity.findViewById(R.id.activity_report_problem_submit);
		// A new char array is all '\0', and replacing it gives exactly 1000 'x' characters.
		text.setText(new String(new char[1000]).replace('\0', 'x'));
		assertEquals("1000/1000", counter.getText().toString());
		assertEquals(Color.RED, counter.getCurrentTextColor());
		assertFalse(submit.isEnabled());
		// One character below the limit brings back the normal colour and the submit button.
		text.setText(new String(new char[999]).replace('\0', 'x'));
		assertEquals(Color.BLACK, counter.getCurrentTextColor());
		assertTrue(submit.isEnabled());
	}
}
