/*
 * Shows a one-screen chat with a fixed system robot. prepareData seeds a list of string maps with
 * a greeting and binds it to a RobotsAdapter. Each send click appends the user's text and a canned
 * robot reply to the same list, then hands the list back to the adapter. Every entry holds "type"
 * ("1" for robot lines, "0" for the user's), "content" and "time" in epoch milliseconds.
 */
package com.tormetro.futuer_text.easemob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.adapter.RobotsAdapter;
import com.tormetro.futuer_text.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title:RobotsActivity
 * Description: 系统机器人
 */
public class RobotsActivity extends BaseActivity implements View.OnClickListener{

	private ListView list;
	private EditText et_sendmessage;
	//自定义内容 添加在列表上的
	private List<Map<String, String>> listMap;
	/**
	 * Holds the entry being built. Each append creates a new HashMap first, so entries already in
	 * listMap are never changed through this field.
	 */
	private Map<String, String> map;
	private RobotsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_robots);
		findView_AddListener();
		prepareData();	
	}

	private void findView_AddListener() {
		View z_back = findViewById(R.id.z_back);
		z_back.setOnClickListener(this);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("系统机器人");
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		ImageView iv_send = (ImageView) findViewById(R.id.iv_send);
		iv_send.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
	}

	/**
	 * Must run after findView_AddListener, because it binds the adapter to the ListView found
	 * there.
	 */
	private void prepareData() {
		listMap = new ArrayList<Map<String,String>>();
		map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("content","您好，现在可以对话啦！");
		// The time is kept in epoch milliseconds: Date's default text does not parse back in every time zone.
		map.put("time", String.valueOf(System.currentTimeMillis()));
		listMap.add(map);
		
		adapter = new RobotsAdapter(this, listMap);
		list.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_back:
			finish();
			break;
		case R.id.iv_send:
			String content=et_sendmessage.getText().toString();
			// Only an exactly empty field is refused with a toast; text made only of spaces is
			// still sent as a message.
			if("".equals(content)||content==null){
				toast("请输入内容", Toast.LENGTH_SHORT);
			}else{
				map = new HashMap<String, String>();
				map.put("type", "0");
				map.put("content", content);
				map.put("time", String.valueOf(System.currentTimeMillis()));
				listMap.add(map);
				
				// The robot gives the same fixed prompt for any input. It is added right after the
				// user's line, so the two stay in order.
				map = new HashMap<String, String>();
				map.put("type", "1");
				map.put("content", "您好，请加您的好友进行对话！");
				map.put("time", String.valueOf(System.currentTimeMillis()));
				listMap.add(map);
				
				// The adapter receives the same list object it was built with, now two entries
				// longer.
				adapter.setData(listMap);
				et_sendmessage.setText("");
			}
			break;

		default:
			break;
		}
	}

}
