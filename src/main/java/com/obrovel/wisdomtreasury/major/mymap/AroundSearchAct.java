/*
 * Shows a two-level category picker for nearby search, loaded from an Excel asset, plus a
 * free-text search box. Both the box and a tap on a second-level entry store the search term in
 * the static Parameters.SearchContent and then open ShowAroundAct, which receives nothing through
 * the Intent. A tap on a first-level row swaps the second-level list for that row's category. The
 * title area goes back to ActivityMain.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.ActivityMain;
import com.obrovel.wisdomtreasury.major.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 周边搜索页面的类
 */
public class AroundSearchAct extends Activity {
	private static String TAG="RoundSearchAct";
	private EditText mAroundSearchContent=null;
	private Button mBtnSearch=null;
	private String mStrAroundSearchContent=null;
	private ListView mLvParent=null;
	private ListView mLvChild=null;
	private ArrayList<String> parents = new ArrayList<String>();// 一级分类
	private ArrayList<String> child = new ArrayList<String>();// 设置二级分类
	private ParentAdapter mParentAdapter;// 一级分类
	private ChildAdapter mChildAdapter;// 二级分类
	private ArrayList<ArrayList<String>> childs=new ArrayList<ArrayList<String>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aroundsearch);
		View titleLeftLayout = findViewById(R.id.home_land);
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(), ActivityMain.class);
				// CLEAR_TOP with SINGLE_TOP finishes any activities above an existing ActivityMain
				// in the task and hands it this Intent instead of creating a new instance.
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}	
		});
		// Clears a shared flag in Parameters each time this screen is created.
		Parameters.ifOfflineCity=false;
		mAroundSearchContent=(EditText)findViewById(R.id.searchkey);
		mBtnSearch=(Button)findViewById(R.id.search);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mStrAroundSearchContent=mAroundSearchContent.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty and gets
				// the toast instead of a search.
				if(mStrAroundSearchContent!=null&&!mStrAroundSearchContent.equals("")){
					Intent it=new Intent(getApplicationContext(),ShowAroundAct.class);
					Parameters.SearchContent=mStrAroundSearchContent;
					startActivity(it);
				}else{
					Toast.makeText(getApplicationContext(), "请输入您感兴趣的内容", Toast.LENGTH_LONG).show();
				}
			}
		});
		mLvParent = (ListView) findViewById(R.id.parent);
		mLvChild=(ListView) findViewById(R.id.child);
		try {
			// The childs.get(0) call below depends on this read having put at least one list into
			// childs.
			ExcelReader.readExcel(getResources().getAssets().open("BaiduMap_tag.xlsx"),parents,childs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mParentAdapter = new ParentAdapter(getApplicationContext(), parents,mLvParent);
		mLvParent.setAdapter(mParentAdapter);
		// The first category's children are shown at start, which matches the parent list being
		// scrolled to row 0 further down.
		child=childs.get(0);
		Parameters.nowClassifys=child;
		mChildAdapter = new ChildAdapter(getApplicationContext(), child,mLvChild);
		mLvChild.setAdapter(mChildAdapter);

		mLvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index i of parents and index i of childs must describe the same category,
				// because the tapped position is used directly as an index into childs.
				child = childs.get(position);// 获取二级分类
				mChildAdapter = new ChildAdapter(getApplicationContext(), child,mLvChild);// 二级适配器重新绑定数据
				mLvChild.setAdapter(mChildAdapter);
				// Records the tapped row in the parent adapter, then invalidates the list so its
				// rows are rebuilt with that selection.
				mParentAdapter.setSelectItem(position);
				mParentAdapter.notifyDataSetInvalidated();
			}
		});
		mLvParent.setSelected(true);
		mLvParent.setSelection(0);
		
		mLvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it=new Intent(getApplicationContext(),ShowAroundAct.class);
				// child always holds the list for the most recently tapped parent row, so position
				// indexes the same entries the child list is showing.
				Parameters.SearchContent=child.get(position);
				Parameters.nowClassifys=child;
				startActivity(it);
			}
		});
	}
}
