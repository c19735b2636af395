/*
 * Shows the long-form details of the service held by SverOthers.getSverOther(). The service
 * description appears as a résumé, followed by notice, flow, time, feature, promise, buyer demand
 * and extra texts from its ServiceDetail_ItemEntity. Each section is shown only when its text is
 * non-empty; otherwise its title and content are hidden together. The back image and the back area
 * both close the page.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.mode.SverOthers;

public class TaskRabbit_ReadMoreActivity extends Activity implements View.OnClickListener
{
	
	
	/**
	 * Each content view pairs with the title view of the same section below, and bindDetails hides
	 * the two together.
	 */
	private TextView resumeContentText;//个人履历详情
	private TextView knowsContentText;//须知
	private TextView flowContentText;//流程
	private TextView timeContentText;//时间
	private TextView featureContentText;//特色
	private TextView promiseContentText;//承诺
	private TextView demandContentText;//需求
	private TextView extraContentText;//其他
	private TextView resumeTitleText;//个人履历
	private TextView knowsTitleText;//须知
	private TextView flowTitleText;//流程
	private TextView timeTitleText;//时间
	private TextView featureTitleText;//特色
	private TextView promiseTitleText;//承诺
	private TextView demandTitleText;//需求
	private TextView extraTitleText;//其他详情
	
	private ImageView backImage;//返回
	
	private RelativeLayout backLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__read_more);
		initViews();
		// Binding happens only here, so changes to SverOthers made after creation appear only when
		// the page is opened again.
		bindDetails();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
        com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private void initViews()
	{
		resumeContentText=(TextView) findViewById(R.id.resumeContentTV);
		knowsContentText=(TextView)findViewById(R.id.konwsContentTV);
		flowContentText=(TextView)findViewById(R.id.flowContentTV);
		timeContentText=(TextView)findViewById(R.id.sTimeContentTV);
		featureContentText=(TextView)findViewById(R.id.characteristicContentTV);
		promiseContentText=(TextView)findViewById(R.id.promiseContentTV);
		demandContentText=(TextView)findViewById(R.id.askContentTV);
		extraContentText=(TextView)findViewById(R.id.extraContentTV);
		
		backImage=(ImageView)findViewById(R.id.dis_back);
		backImage.setOnClickListener(this);
		
		resumeTitleText=(TextView) findViewById(R.id.resumeTV);
		knowsTitleText=(TextView)findViewById(R.id.knowsTV);
		flowTitleText=(TextView) findViewById(R.id.flowTV);
		timeTitleText=(TextView) findViewById(R.id.sTimeTV);
		featureTitleText=(TextView)findViewById(R.id.characteristicTV);
		promiseTitleText=(TextView)findViewById(R.id.promiseTV);
		demandTitleText=(TextView)findViewById(R.id.askTV);
		extraTitleText=(TextView)findViewById(R.id.extraTV);
		backLayout=(RelativeLayout)findViewById(R.id.backRelative);
		backLayout.setOnClickListener(this);
		
	}
	
	
	/**
	 * With no stored item nothing is bound, and every section keeps its state from the layout. The
	 * method only hides views and never makes one visible, so a non-empty section relies on the
	 * layout's default visibility.
	 */
	private void bindDetails()
	{
		Sver_ItemEntity sver = SverOthers.getSverOther();
		
		if (sver != null)
		{
			// The résumé section takes the service's content rather than a field of the detail
			// entity.
			String content=sver.getService().getContent();
			//个人履历
			if (sver!=null&&content!=null&&content.length()>0)
			{
				resumeContentText.setText(content);
			}else{
				resumeContentText.setText("");
				resumeContentText.setVisibility(View.GONE);
				resumeTitleText.setVisibility(View.GONE);
			}
			// A null detail hides all seven detail sections, because each check starts with detail
			// != null. For example, a detail with only a flow text leaves just the flow title and
			// content visible.
			ServiceDetail_ItemEntity detail = sver.getServiceDetail();
			//须知
			if (detail!=null&&detail.getPreNotice()!=null&&detail.getPreNotice().length()>0)
			{
				String prinotice = detail.getPreNotice();
				knowsContentText.setText(prinotice);
			}else{
				
				knowsContentText.setText("");
				knowsContentText.setVisibility(View.GONE);
				knowsTitleText.setVisibility(View.GONE);
			}
			
			//流程
			if (detail!=null&&detail.getFlow()!=null&&detail.getFlow().length()>0)
			{
				String flow = detail.getFlow();
				flowContentText.setText(flow);
			}else{
				flowContentText.setText("");
				flowContentText.setVisibility(View.GONE);
				flowTitleText.setVisibility(View.GONE);
				
			}
			//时间
			if (detail!=null&&detail.getTimeLong()!=null&&detail.getTimeLong().length()>0)
			{
				String timelong = detail.getTimeLong();
				timeContentText.setText(timelong);
			}else{
				timeContentText.setText("");
				timeContentText.setVisibility(View.GONE);
				timeTitleText.setVisibility(View.GONE);
			}
			
			//特色
			if (detail!=null&&detail.getFeature()!=null&&detail.getFeature().length()>0)
			{
				String feature = detail.getFeature();
				featureContentText.setText(feature);
			}else{
				featureContentText.setText("");
				featureContentText.setVisibility(View.GONE);
				featureTitleText.setVisibility(View.GONE);

			}
			//承诺
			if (detail!=null&&detail.getPromise()!=null&&detail.getPromise().length()>0)
			{
				String promise = detail.getPromise();
				promiseContentText.setText(promise);
			}else{
				promiseContentText.setText("");
				promiseContentText.setVisibility(View.GONE);
				promiseTitleText.setVisibility(View.GONE);
				
			}
			//需求
			if (detail!=null&&detail.getBuyerDemand()!=null&&detail.getBuyerDemand().length()>0)
			{
				String buyerdemand = detail.getBuyerDemand();
				demandContentText.setText(buyerdemand);
			}else{
				demandContentText.setText("");
				demandContentText.setVisibility(View.GONE);
				demandTitleText.setVisibility(View.GONE);
								
			}
			//其他
			if (detail!=null&&detail.getExtra()!=null&&detail.getExtra().length()>0)
			{
				String extra = detail.getExtra();
				extraContentText.setText(extra);
			}else{
				extraContentText.setText("");
				extraContentText.setVisibility(View.GONE);
				extraTitleText.setVisibility(View.GONE);
				
			}
		}
		
	}

	/**
	 * Both back controls finish the page, and any other id is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId()==R.id.dis_back)
		{	
			finish();
		}else if (v.getId()==R.id.backRelative)
		{
			finish();
		}
		
	}

}
