/*
 * Shows an intro screen whose tiles flip at random while the user chooses to register, sign in or
 * go back to the home screen. A daemon Timer runs LoginShowFlipTask 3 seconds after creation and
 * then every 6 seconds on its own thread. The task draws an index with getRandomIndex and sends it
 * as an empty message to LoginShowHandler, which calls the matching animateFlipper method on the
 * main thread. onDestroy cancels the timer and drops queued messages, so no flip runs after the
 * screen is gone. The register and sign-in buttons pass the incoming login extras on to the next
 * screen and finish this one.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.weldafen.app.R;
import com.weldafen.app.entity.ExtraParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class TaskRabbit_LoginShowActiuvity extends Activity implements View.OnClickListener {
	private Button registerBtn;
	private Button loginBtn;

	private RelativeLayout backLayout;

	private ViewFlipper flipper1;
	private ViewFlipper flipper2;
	private ViewFlipper flipper3;
	private ViewFlipper flipper4;
	private ViewFlipper flipper7;
	private ViewFlipper flipper6;
	private ViewFlipper flipper8;
	private ViewFlipper flipper9;
	private ViewFlipper flipper10;
	private ViewFlipper flipper11;
	private ViewFlipper flipper12;
	private ViewFlipper flipper13;
	private ViewFlipper flipper14;
	private ViewFlipper flipper15;
	private ViewFlipper flipper16;
	private ViewFlipper flipper17;
	private ViewFlipper flipper18;
	private ViewFlipper flipper19;
	
	/**
	 * Created during construction on the main thread, so the no-argument Handler is tied to the
	 * main looper and its messages touch views there.
	 */
	final Handler handler = new LoginShowHandler(this);
	/**
	 * A TimerTask can be scheduled only once, so this task belongs to the single Timer created in
	 * onCreate.
	 */
	TimerTask flipTask = new LoginShowFlipTask(this);
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__login_show_actiuvity);
		initViews();
		// Passing true makes the timer thread a daemon, so it cannot keep the process alive on its
		// own.
		timer = new Timer(true);
		timer.schedule(flipTask, 3000, 6000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer first stops new messages; clearing the queue afterwards removes any
		// message already sent but not yet handled.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);		
	}

	/**
	 * size ends as 8, so the result is the integer part of Math.random() times 15, from 0 through
	 * 14. For example, 0.5 gives 7.5, truncated to 7, which the handler maps to animateFlipper10.
	 * Index 14 has no case in the handler, so such a tick flips nothing.
	 */
	final int getRandomIndex() {
		int size = 8;
		size = new Integer(8);
		return (int) (Math.random() * (size * 2 - 1));
	}

	private void initViews() {
		registerBtn = (Button) findViewById(R.id.registerBtn);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		backLayout = (RelativeLayout) findViewById(R.id.back_Relative);
		flipper1 = (ViewFlipper) findViewById(R.id.flipper1);
		flipper2 = (ViewFlipper) findViewById(R.id.flipper2);
		flipper3 = (ViewFlipper) findViewById(R.id.flipper3);
		flipper4 = (ViewFlipper) findViewById(R.id.flipper4);
		flipper6 = (ViewFlipper) findViewById(R.id.flipper6);
		flipper7 = (ViewFlipper) findViewById(R.id.flipper7);
		flipper8 = (ViewFlipper) findViewById(R.id.flipper8);
		flipper9 = (ViewFlipper) findViewById(R.id.flipper9);
		flipper10 = (ViewFlipper) findViewById(R.id.flipper10);
		flipper11 = (ViewFlipper) findViewById(R.id.flipper11);
		flipper12 = (ViewFlipper) findViewById(R.id.flipper12);
		flipper13 = (ViewFlipper) findViewById(R.id.flipper13);
		flipper14 = (ViewFlipper) findViewById(R.id.flipper14);
		flipper15 = (ViewFlipper) findViewById(R.id.flipper15);
		flipper16 = (ViewFlipper) findViewById(R.id.flipper16);
		flipper17 = (ViewFlipper) findViewById(R.id.flipper17);

		registerBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	/**
	 * The in animation is set before showPrevious but the out animation only after it. So
	 * showPrevious uses whatever out animation the flipper already had, while showNext uses both
	 * new ones.
	 */
	final void animateFlipper1() {
		flipper1.startFlipping();
		flipper1.setInAnimation(this, R.anim.push_left_put_out);
		flipper1.showPrevious();
		flipper1.setOutAnimation(this, R.anim.push_left_in);
		flipper1.showNext();
		flipper1.stopFlipping();
	}

	final void animateFlipper2() {
		flipper2.startFlipping();
		flipper2.setInAnimation(this, R.anim.push_left_put_out);
		flipper2.showPrevious();
		flipper2.setOutAnimation(this, R.anim.push_left_in);
		flipper2.showNext();
		flipper2.stopFlipping();
	}

	final void animateFlipper3() {
		flipper3.startFlipping();
		flipper3.setInAnimation(this, R.anim.push_left_put_out);
		flipper3.showPrevious();
		flipper3.setOutAnimation(this, R.anim.push_left_in);
		flipper3.showNext();
		flipper3.stopFlipping();
	}

	final void animateFlipper4() {
		flipper4.startFlipping();
		flipper4.setInAnimation(this, R.anim.push_left_put_out);
		flipper4.showPrevious();
		flipper4.setOutAnimation(this, R.anim.push_left_in);
		flipper4.showNext();
		flipper4.stopFlipping();
	}

	final void animateFlipper6() {
		flipper6.startFlipping();
		flipper6.setInAnimation(this, R.anim.push_left_put_out);
		flipper6.showPrevious();
		flipper6.setOutAnimation(this, R.anim.push_left_in);
		flipper6.showNext();
		flipper6.stopFlipping();
	}

	final void animateFlipper8() {
		flipper8.startFlipping();
		flipper8.setInAnimation(this, R.anim.push_left_put_out);
		flipper8.showPrevious();
		flipper8.setOutAnimation(this, R.anim.push_left_in);
		flipper8.showNext();
		flipper8.stopFlipping();
	}

	/**
	 * Unlike the first group, this one calls neither showPrevious nor showNext; it only swaps the
	 * in animation between starting and stopping automatic flipping.
	 */
	final void animateFlipper9() {
		flipper9.setInAnimation(this, R.anim.push_left_put_out);
		flipper9.startFlipping();
		flipper9.setInAnimation(this, R.anim.push_left_in);
		flipper9.stopFlipping();
	}

	final void animateFlipper10() {
		flipper10.setInAnimation(this, R.anim.push_left_put_out);
		flipper10.startFlipping();
		flipper10.setInAnimation(this, R.anim.push_left_in);
		flipper10.stopFlipping();
	}

	private void animateFlipper11() {
		flipper11.setInAnimation(this, R.anim.push_left_put_out);
		flipper11.startFlipping();
		flipper11.setInAnimation(this, R.anim.push_left_in);
		flipper11.stopFlipping();
	}

	final void animateFlipper12() {
		flipper12.setInAnimation(this, R.anim.push_left_put_out);
		flipper12.startFlipping();
		flipper12.setInAnimation(this, R.anim.push_left_in);
		flipper12.stopFlipping();
	}

	final void animateFlipper13() {
		flipper13.setInAnimation(this, R.anim.push_left_put_out);
		flipper13.startFlipping();
		flipper13.setInAnimation(this, R.anim.push_left_in);
		flipper13.stopFlipping();
	}

	final void animateFlipper14() {
		flipper14.setInAnimation(this, R.anim.push_left_put_out);
		flipper14.startFlipping();
		flipper14.setInAnimation(this, R.anim.push_left_in);
		flipper14.stopFlipping();
	}

	final void animateFlipper15() {
		flipper15.setInAnimation(this, R.anim.push_left_put_out);
		flipper15.startFlipping();
		flipper15.setInAnimation(this, R.anim.push_left_in);
		flipper15.stopFlipping();
	}

	final void animateFlipper16() {
		flipper16.setInAnimation(this, R.anim.push_left_put_out);
		flipper16.startFlipping();
		flipper16.setInAnimation(this, R.anim.push_left_in);
		flipper16.stopFlipping();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerBtn:
			Intent intent = new Intent(TaskRabbit_LoginShowActiuvity.this, TaskRabbit_RegisterActivity.class);
			// The origin value defaults to 0 when absent and the params may be null; both are
			// copied unchanged into the next screen's intent.
			int val = getIntent().getIntExtra("extra_login_from", 0);
			ExtraParams params = (ExtraParams)getIntent().getSerializableExtra("extra_login_params");
			intent.putExtra("extra_login_from", val);
			intent.putExtra("extra_login_params", params);
			startActivity(intent);
			// Finishing removes this screen from the stack, so pressing back on the next screen
			// does not return here.
			finish();
			break;
		case R.id.loginBtn:
			Intent intent2 = new Intent(TaskRabbit_LoginShowActiuvity.this, TaskRabbit_Login2Activity.class);
			int val2 = getIntent().getIntExtra("extra_login_from", 0);
			ExtraParams params2 = (ExtraParams)getIntent().getSerializableExtra("extra_login_params");
			intent2.putExtra("extra_login_from", val2);
			intent2.putExtra("extra_login_params", params2);
			// the sign-in's result goes to the screen that asked for it
			intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent2);
			finish();
			break;
		case R.id.back_Relative:
			// Back opens the home screen explicitly instead of only closing this one.
			Intent intent3 = new Intent(TaskRabbit_LoginShowActiuvity.this, TaskRabbit_HomePageActivity.class);
			startActivity(intent3);
			finish();
			break;
		}
	}

	/** Turns the tile of the index it is sent (msg.what) on the main thread. */
	static final class LoginShowHandler extends Handler {
		private final TaskRabbit_LoginShowActiuvity owner;

		LoginShowHandler(TaskRabbit_LoginShowActiuvity owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.what is the index from getRandomIndex. Indices 0 through 13 map in order to the
			// fourteen animate methods, which skip flipper numbers 5 and 7.
			switch (msg.what) {
			case 0: owner.animateFlipper1(); break;
			case 1: owner.animateFlipper2(); break;
			case 2: owner.animateFlipper3(); break;
			case 3: owner.animateFlipper4(); break;
			case 4: owner.animateFlipper6(); break;
			case 5: owner.animateFlipper8(); break;
			case 6: owner.animateFlipper9(); break;
			case 7: owner.animateFlipper10(); break;
			case 8: owner.animateFlipper11(); break;
			case 9: owner.animateFlipper12(); break;
			case 10: owner.animateFlipper13(); break;
			case 11: owner.animateFlipper14(); break;
			case 12: owner.animateFlipper15(); break;
			case 13: owner.animateFlipper16(); break;
			}
		}
	}

	/** Runs on the timer thread: picks a tile and hands it to the handler. */
	static final class LoginShowFlipTask extends TimerTask {
		private final TaskRabbit_LoginShowActiuvity owner;

		LoginShowFlipTask(TaskRabbit_LoginShowActiuvity owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// Runs off the main thread, so it only posts the index; all view work happens in
			// handleMessage.
			owner.handler.sendEmptyMessage(owner.getRandomIndex());
		}
	}
}
