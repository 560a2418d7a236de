package com.pelmezo.competition.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;

/**
 * 报名表单: grade, class and place are picked through ItemSelectActivity, the rest is typed in.
 */
public class SubmitApplyActivity extends BaseActivity {

	private Context context;
	private TextView titletext, tv_group, tv_class, tv_place;
	private Button button_left, btn_submit_apply;
	private EditText et_name, et_school, et_phone;

	private String contest_id = "", contest_name = "";
	private String grade_id = "", grade_name = "", class_id = "", sel_class = "",
			place_id = "", sel_place = "";

	/** sel_index values that ItemSelectActivity understands, also used as request codes. */
	private final int SEL_GRADE = 2;
	private final int SEL_CLASS = 4;
	private final int SEL_PLACE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_apply);
		context = this;
		initView();
		initListener();
		initData();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_place = (TextView) findViewById(R.id.tv_place);
		et_school = (EditText) findViewById(R.id.et_school);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_submit_apply = (Button) findViewById(R.id.btn_submit_apply);
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		findViewById(R.id.rl_group).setOnClickListener(this);
		findViewById(R.id.rl_class).setOnClickListener(this);
		findViewById(R.id.rl_place).setOnClickListener(this);
		btn_submit_apply.setOnClickListener(this);
		return this;
	}

	@Override
	public void initData() {
		contest_id = getIntent().getStringExtra("contest_id");
		contest_name = getIntent().getStringExtra("contest_name");
		titletext.setText(contest_name);
		BasicSetting basicSetting = BasicSetting.getInstance(context);
		et_name.setText(basicSetting.getCname());
		et_school.setText(basicSetting.getSchool());
		et_phone.setText(basicSetting.getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			finish();
			break;
		case R.id.rl_group:
			selectItem(SEL_GRADE);
			break;
		case R.id.rl_class:
			selectItem(SEL_CLASS);
			break;
		case R.id.rl_place:
			selectItem(SEL_PLACE);
			break;
		case R.id.btn_submit_apply:
			submit();
			break;
		}
		super.onClick(v);
	}

	private void selectItem(int sel_index) {
		Bundle bu = new Bundle();
		bu.putInt("sel_index", sel_index);
		bu.putString("contest_id", contest_id);
		Utils.startActivityForResult(this, ItemSelectActivity.class, bu, sel_index);
	}

	private void submit() {
		String cname = et_name.getText().toString().trim();
		String school = et_school.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		if (StringUtils.isEmpty(cname)) {
			ToastUtil.showShortToast(context, "请输入学生姓名!");
			return;
		}
		if (StringUtils.isEmpty(grade_id)) {
			ToastUtil.showShortToast(context, "请选择组别!");
			return;
		}
		if (StringUtils.isEmpty(class_id)) {
			ToastUtil.showShortToast(context, "请选择班级!");
			return;
		}
		if (StringUtils.isEmpty(place_id)) {
			ToastUtil.showShortToast(context, "请选择考试地点!");
			return;
		}
		if (StringUtils.isEmpty(school)) {
			ToastUtil.showShortToast(context, "请输入学校!");
			return;
		}
		if (!Utils.isMobileNO(phone)) {
			ToastUtil.showShortToast(context, "请输入正确的手机号!");
			return;
		}
		Bundle bu = new Bundle();
		bu.putString("contest_id", contest_id);
		bu.putString("contest_name", contest_name);
		bu.putString("grade_id", grade_id);
		bu.putString("grade_name", grade_name);
		bu.putString("class_id", class_id);
		bu.putString("sel_class", sel_class);
		bu.putString("place_id", place_id);
		bu.putString("sel_place", sel_place);
		bu.putString("school", school);
		bu.putString("cname", cname);
		bu.putString("phone", phone);
		Utils.startActivity(context, CompeteSubmitActivity.class, bu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			switch (requestCode) {
			case SEL_GRADE:
				grade_id = id;
				grade_name = name;
				tv_group.setText(name);
				break;
			case SEL_CLASS:
				class_id = id;
				sel_class = name;
				tv_class.setText(name);
				break;
			case SEL_PLACE:
				place_id = id;
				sel_place = name;
				tv_place.setText(name);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
