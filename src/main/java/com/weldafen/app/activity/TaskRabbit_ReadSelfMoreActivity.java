/*
 * Shows a read-only detail page for the current service: a summary and seven detail sections, each
 * a title and content TextView pair filled from the Service and ServiceDetail singletons. onCreate
 * binds the views first and then fills them, because fillContent writes into the fields that
 * initViews sets. A section whose text is missing or empty is collapsed by hiding both its title
 * and its content, so only sections with text take space. Two back targets close the screen, and
 * Umeng analytics is told when the page starts and ends.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDetail;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_ReadSelfMoreActivity extends Activity implements OnClickListener{
	private RelativeLayout backLayout;
	private ImageView backButton;
	private TextView resumeTitle;
	private TextView knowsTitle;
	private TextView flowTitle;
	private TextView sTimeTitle;
	private TextView characteristicTitle;
	private TextView promiseTitle;
	private TextView askTitle;
	private TextView extraTitle;
	
	private TextView resumeContent;
	private TextView knowsContent;
	private TextView flowContent;
	private TextView sTimeContent;
	private TextView characteristicContent;
	private TextView promiseContent;
	private TextView askContent;
	private TextView extraContent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task_rabbit__read_more);
		
		initViews();
		fillContent();
	}

	/**
	 * Each onResume pairs with the onPause below, so MobclickAgent counts the visible time between
	 * them under the page label "SplashScreen".
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Looks up every section view by id. The title views are kept only so fillContent can hide
	 * them. Both the back arrow and the layout around it use this activity as their click
	 * listener.
	 */
	private void initViews(){
		resumeContent = (TextView) this.findViewById(R.id.resumeContentTV);
		knowsContent = (TextView) this.findViewById(R.id.konwsContentTV);
		flowContent = (TextView) this.findViewById(R.id.flowContentTV);
		sTimeContent = (TextView) this.findViewById(R.id.sTimeContentTV);
		characteristicContent = (TextView) this.findViewById(R.id.characteristicContentTV);
		promiseContent = (TextView) this.findViewById(R.id.promiseContentTV);
		askContent = (TextView) this.findViewById(R.id.askContentTV);
		extraContent = (TextView) this.findViewById(R.id.extraContentTV);
		
		backButton = (ImageView)this.findViewById(R.id.dis_back);
		backButton.setOnClickListener(this);
		resumeTitle = (TextView) this.findViewById(R.id.resumeTV);
		knowsTitle = (TextView) this.findViewById(R.id.knowsTV);
		flowTitle = (TextView) this.findViewById(R.id.flowTV);
		sTimeTitle = (TextView) this.findViewById(R.id.sTimeTV);
		characteristicTitle = (TextView) this.findViewById(R.id.characteristicTV);
		promiseTitle = (TextView) this.findViewById(R.id.promiseTV);
		askTitle = (TextView) this.findViewById(R.id.askTV);
		extraTitle = (TextView) this.findViewById(R.id.extraTV);
		backLayout = (RelativeLayout)this.findViewById(R.id.backRelative);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Either back target finishes the activity. Clicks on any other view are ignored.
		if (view.getId() == R.id.dis_back) {
			this.finish();
		}else if(view.getId()==R.id.backRelative){
			this.finish();
		}
	}
	
	/**
	 * The summary comes from Service.getInstance() and the seven detail fields from
	 * ServiceDetail.getInstance(). Either object may be null.
	 */
	private void fillContent(){
		Service_ItemEntity serv=Service.getInstance();
		// With no service object the summary section is left as the layout defines it, neither
		// filled nor hidden.
		if(serv!=null){
			String resume=serv.getContent();
			if(resume!=null&&resume.length()>0){
				resumeContent.setText(resume);
			}else{
				// The text is cleared and View.GONE is used, so the hidden section takes no space
				// rather than leaving a blank gap.
				resumeContent.setText("");
				resumeContent.setVisibility(View.GONE);
				resumeTitle.setVisibility(View.GONE);
			}
		}
		
		ServiceDetail_ItemEntity servdetail=ServiceDetail.getInstance();
		// Each detail section repeats this test. A null servdetail, a null field or an empty
		// string all hide the section, so with no detail object all seven sections are hidden.
		if(servdetail!=null&&servdetail.getPreNotice()!=null&&servdetail.getPreNotice().length()>0){
			String knows=servdetail.getPreNotice();
			knowsContent.setText(knows);
		}else{
			knowsContent.setText("");
			knowsContent.setVisibility(View.GONE);
			knowsTitle.setVisibility(View.GONE);
		}
		if(servdetail!=null&&servdetail.getFlow()!=null&&servdetail.getFlow().length()>0){
			String flow=servdetail.getFlow();
			flowContent.setText(flow);
		}else{
			flowContent.setText("");
			flowContent.setVisibility(View.GONE);
			flowTitle.setVisibility(View.GONE);
		}
		if(servdetail!=null&&servdetail.getTimeLong()!=null&&servdetail.getTimeLong().length()>0){
			String time=servdetail.getTimeLong();
			sTimeContent.setText(time);
		}else{
			sTimeContent.setText("");
			sTimeContent.setVisibility(View.GONE);
			sTimeTitle.setVisibility(View.GONE);
		}
		if(servdetail!=null&&servdetail.getFeature()!=null&&servdetail.getFeature().length()>0){
			String characteristic=servdetail.getFeature();
			characteristicContent.setText(characteristic);
		}else{
			characteristicContent.setText("");
			characteristicContent.setVisibility(View.GONE);
			characteristicTitle.setVisibility(View.GONE);
		}
		if(servdetail!=null&&servdetail.getPromise()!=null&&servdetail.getPromise().length()>0){
			String promise=servdetail.getPromise();
			promiseContent.setText(promise);
		}else{
			promiseContent.setText("");
			promiseContent.setVisibility(View.GONE);
			promiseTitle.setVisibility(View.GONE);
		}
		if(servdetail!=null&&servdetail.getBuyerDemand()!=null&&servdetail.getBuyerDemand().length()>0){
			String demand=servdetail.getBuyerDemand();
			askContent.setText(demand);
		}else{
			askContent.setText("");
			askContent.setVisibility(View.GONE);
			askTitle.setVisibility(View.GONE);
		}
		if(servdetail!=null&&servdetail.getExtra()!=null&&servdetail.getExtra().length()>0){
			String extra=servdetail.getExtra();
			extraContent.setText(extra);
		}else{
			extraContent.setText("");
			extraContent.setVisibility(View.GONE);
			extraTitle.setVisibility(View.GONE);
		}
	}

}
