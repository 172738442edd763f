/*
 * Shows a small untitled screen where the user names a bookmark for one novel at a reading
 * percentage passed in by the caller, then stores it through NovelService. The service's max order
 * value serves both as the suggested name suffix and as the new mark's order, so both come from
 * the single lookup done in onCreate before addMark can run.
 */
package sct.ht.psc.PSC2492.template;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import sct.ht.psc.PSC2492.R;
import sct.ht.psc.PSC2492.bean.NovelMark;

public class DialogNovelAddMark extends BaseActivity {

	private EditText markName;
	private Button submit;
	private Button cancel;

	private String novelId;
	private NovelService service;
	private int maxOrder;
	private float percent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novel_add_mark);
		markName = (EditText) findViewById(R.id.edit_markName);
		submit = (Button) findViewById(R.id.btn_toAddMark);
		cancel = (Button) findViewById(R.id.btn_cancel);
		Bundle bundle = getIntent().getExtras();
		novelId = bundle.getString("novelId");
		percent = bundle.getFloat("percent");
		service = new NovelService();
		// Example: if the service returns 3, the field shows 书签3 and the saved mark gets order 3.
		maxOrder = service.getMaxOrderFromNovelMark(novelId);
		markName.setText("书签" + maxOrder);
		/*
		 * 确定 提交添加书签信息
		 */
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addMark();
			}
		});
		/*
		 * 取消 返回到原界面
		 */
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 保存书签信息
	 */
	protected void addMark() {
		String markNameStr = markName.getText().toString().trim();
		// A name of only spaces trims to empty, so the toast shows and the dialog stays open with
		// nothing saved.
		if (markNameStr.equals("")) {
			toast(this, "书签名称不能为空！");
		} else {
			NovelMark nm = new NovelMark();
			nm.setOrders(maxOrder);
			nm.setName(markName.getText().toString());
			nm.setNovelId(novelId);
			nm.setPercent(percent);
			service.insertNovelMark(nm);
			toast(this, "添加成功!");
			finish();
		}
	}

}
