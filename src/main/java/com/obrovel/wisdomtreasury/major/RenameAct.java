/*
 * Edits a name passed in the "name" extra and returns it as the "name" extra with RESULT_OK. Empty
 * input shows a toast and keeps the screen open. Cancel finishes without setting a result.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class RenameAct extends Activity {
	private EditText name = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename);
		name = (EditText)findViewById(R.id.name);
		name.setText(this.getIntent().getStringExtra("name"));
	}

	public void sure(View v){
		if(name.getText().toString()!=null&&!"".equals(name.getText().toString())){
			// The result goes back to whichever activity started this one. The class named on the
			// Intent does not route it.
			Intent it=new Intent(this,ActivityMemo.class);
			it.putExtra("name",name.getText().toString());
			this.setResult(RESULT_OK, it);
			this.finish();
		}else{
			Toast.makeText(getApplicationContext(), "请输入名字", Toast.LENGTH_LONG).show();
		}
		
	}

	public void cancel(View v) {
		this.finish();
	}
}
