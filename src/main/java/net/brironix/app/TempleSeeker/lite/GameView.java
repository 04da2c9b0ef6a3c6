/*
 * Hosts the game surface. When built, it creates the loop thread and puts the game in the menu
 * state. It starts the thread when the surface appears, stops and joins it when the surface goes
 * away, and passes touch coordinates to Input.
 */
package net.brironix.app.TempleSeeker.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.brironix.app.TempleSeeker.lite.core.Input;

public class GameView extends SurfaceView
implements SurfaceHolder.Callback {
    public GameThread gameThread;
    private SurfaceHolder sh;
    private int counter = 0;
	
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 加入SurfaceHolder.Callback回调接口

        sh = getHolder();

        sh.addCallback(this);
        
        gameThread = new GameThread(getHolder());

        GameThread.setState(GameThread.STATE_MENU);
    }

    // 若有触屏事件发生,触发触屏处理事件

    public boolean onTouchEvent(MotionEvent event) {
        // Down, up and move are forwarded with raw view coordinates, and other actions are
        // ignored. The event is always reported as consumed, after a 100 ms pause.
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        	Input.touchDown(event.getX(),event.getY());
        	break;
        case MotionEvent.ACTION_UP:
        	Input.touchUp(event.getX(),event.getY());
        	break;
        case MotionEvent.ACTION_MOVE:
        	Input.touchMove(event.getX(),event.getY());
        	break;
        }
        try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        return true;

    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// this will call while phone schrofe turned

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("gameview","surfaceCreated = "+gameThread.getState().toString());
		
        // A Thread object can be started only once, so a loop that ended with an earlier surface
        // is replaced by a new one.
        if (gameThread.getState() == Thread.State.TERMINATED)
            gameThread = new GameThread(getHolder());
		gameThread.setRunning(true);
		gameThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    Log.d("gameview","surfaceDestroyed");
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		boolean retry = true;
		gameThread.setRunning(false);
		// join is retried until it completes, so this callback returns only after the loop has
		// finished its last frame.
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	

}
