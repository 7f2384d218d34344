package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;

/**
 * Screen for sending a free-text report to the server. What the report is about comes from the
 * field reportedItem, which onCreate fills from the intent.
 */
public class ReportProblemActivity extends Activity{
	
	Button submit;
	TextView counterTextView;
	int textCount=0;
	int textCountLimit = 1000;
	EditText text;
	
	TextWatcher tw = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			textCount = s.length();
			
			counterTextView.setText(textCount+"/"+textCountLimit);
			
			// The limit is inclusive. At exactly 1000 characters the counter shows "1000/1000" in
			// red and submit is disabled; 999 re-enables it.
			if( textCount >= textCountLimit ){
				submit.setEnabled(false);
				counterTextView.setTextColor(Color.RED);
			}else{
				counterTextView.setTextColor(Color.BLACK);
				submit.setEnabled(true);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	OnClickListener onSubmit = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The report kind follows reportedItem. A reportedItem of any other type leaves this
			// null, so nothing is sent, yet the toast and finish below still run.
			Runnable runable = null;
			
			if( reportedItem != null ){
				if( reportedItem instanceof BasicRecipeItem ){
					runable = new Runnable() {
						
						@Override
						public void run() {
							ServerCommunicator.sendRecipeProblemReport(((BasicRecipeItem)reportedItem).id, text.getText().toString(), ReportProblemActivity.this);
						}
					};
				}else if( reportedItem instanceof BasicIngredientItem ){
					runable = new Runnable() {
						
						@Override
						public void run() {
							ServerCommunicator.sendIngredientProblemReport(((BasicIngredientItem)reportedItem).id, text.getText().toString(), ReportProblemActivity.this);
						}
					};
				}
			}else{
				runable = new Runnable() {
					
					@Override
					public void run() {
						ServerCommunicator.sendAppProblemReport(text.getText().toString(), ReportProblemActivity.this);
					}
				};
			}
			
			// The network call runs on its own thread so the UI thread is not blocked. The
			// activity does not wait for it to finish.
			if( runable != null ){
				Thread t = new Thread(runable);
				t.start();
			}
			
			// Hide keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if( imm != null ){
				imm.hideSoftInputFromWindow( text.getWindowToken(), 0);
			}
			
	        Toast.makeText(ReportProblemActivity.this, "Thank you for your feedback!", Toast.LENGTH_LONG).show();
	        
	        finish();
			
		}
	};
	
	/*
	 * It can be either:
	 * 
	 * null - report app problem
	 * BasicRecipeItem - report recipe problem
	 * BasicIngredientItem - report ingredient problem 
	 */
	Object reportedItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report_problem);		
		
		submit = (Button) findViewById(R.id.activity_report_problem_submit);
		submit.setOnClickListener(onSubmit);
		
		counterTextView = (TextView) findViewById(R.id.activity_report_problem_textcount);
		
		text = (EditText)findViewById(R.id.activity_report_problem_text);
		text.addTextChangedListener(tw);
		
		// The extra is keyed by this class's name. Without it, reportedItem stays null and the
		// report is about the app itself.
		reportedItem=getIntent().getSerializableExtra(ReportProblemActivity.class.getName());
		
		if( reportedItem != null ){
			if( reportedItem instanceof BasicRecipeItem ){
				TextView title = (TextView)findViewById(R.id.activity_report_problem_title);
				title.setText("Suggest a change for this recipe");
			}else if( reportedItem instanceof BasicIngredientItem ){
				TextView title = (TextView)findViewById(R.id.activity_report_problem_title);
				title.setText("Suggest a change for this ingredient");
			}
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if( imm != null ){
			// Toggles the soft keyboard as the screen opens, so the text field can be typed into
			// straight away.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
}
