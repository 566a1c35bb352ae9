/*
 * Lists the recordings kept in the sound_cache folder of external storage and lets the user play,
 * share, rename or delete them. buildDummyData reads the JSON record list from recorddata.txt into
 * RecordItemlist2 and wraps it in a RecorderListAdapter, whose isCheck map holds the selection for
 * each row. The tag counter tracks how many rows are checked and decides which of Delete, Rename
 * and Share are enabled. A tap plays the row's file through startPlayback, which resumes or
 * replaces a single MediaPlayer, while a Handler reposts updatesb every second to move the seek
 * bar and the time labels. Rename and delete change the file on disk first, then RecordItemlist2,
 * then rewrite the JSON file; leaving by Back or the return bar stops playback and removes the
 * call-state listener.
 */
package com.galnovik.soundrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ExampleActivity extends Activity implements OnCompletionListener {
	protected static final String TAG = "ExampleActivity";
	private MediaPlayer mPlayer;
	public static final String SAMPLE_DEFAULT_DIR = "/sound_recorder";
    /**
     * Folder under the external storage root; share, rename, delete and tap-to-play all build a
     * path as this folder plus the row name plus ".amr".
     */
    public static final String SAMPLE_CACHE_DIR = "/sound_cache";
	private Button mPlay;
	private Button mPause;
	private ImageButton playButtonSmall;
	private ImageButton pauseButtonSmall;
	private File playFile;
	/**
	 * True after a pause; it makes startPlayback resume the existing player instead of loading a
	 * file, so a fresh play must clear it first.
	 */
	private boolean isPause = false;
	private Button mRename;
	private Button mShare;
	private TextView mCancel;
	private TextView mAll;
	private TextView mSingleline;
	private Button mDelete;
	private RelativeLayout mRelative1;
	private RelativeLayout mRelative2;    
    private RelativeLayout mSeekBarLayout;
	private ImageButton returnButton;
	private TextView textView;
	private TextView textTotalTime;
	private TelephonyManager mTeleManager;
	private LinearLayout mReturnLayout;
	private SeekBar mPlaySeekBar;
	private TextView mStartTime;
	private TextView mTotalTime;

	/**
	 * Runs the start and updatesb runnables on the main thread; stopPlayback removes both from it.
	 */
	Handler mPercentHandler = new Handler();
	private String mTimerFormat;
	private static final int SEEK_BAR_MAX = 10000;
	
	ListView list = null;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> recordFiles;
	private EditText et = null;
	private int flagFirst = -1;
	private int flagSecond = -1;
	private View mLastView = null;
	/**
	 * Snapshot from adapter2.getPositionList(), keyed by row position and true for checked rows;
	 * each handler that reads it fetches it again first.
	 */
	private HashMap<Integer, Boolean> positionList;
	/**
	 * Set true on entering selection mode by long press and false whenever the mode is left by
	 * share, rename, delete or cancel.
	 */
	private boolean isLongClick = false;
	RecorderListAdapter adapter2;

	/**
	 * Share and Rename set this to the lowest checked position; if nothing were checked it would
	 * keep its previous value.
	 */
	int mtag = -1; // 记录点击 长按 重命名时，所点击的
	/**
	 * Count of checked rows: 1 enables Delete, Rename and Share, more than 1 leaves only Delete
	 * usable, and 0 from a row tap disables Delete.
	 */
	int tag = 0; // 记录点击条目数量

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayback();
			// Call events are unregistered before finishing; the key event is still passed on to
			// super afterwards.
			mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Finds the views and attaches every handler, then fills the list; initSeekBar runs before the
     * list is filled, so the seek bar views exist before any tap can start playback.
     */
    @Override
    public void onCreate(Bundle savedData) {
	Log.e("example \u603c", "...");
	super.onCreate(savedData);
	setContentView(R.layout.single_expandable_list);
	mTeleManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
	// Call-state events pause playback during a call; the listener is removed on Back and on
	// return.
	mTeleManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	list = (ListView) findViewById(R.id.list);
	mReturnLayout = (LinearLayout) findViewById(R.id.returnlayout);
	mPlay = (Button) findViewById(R.id.newplay);
	// Swaps to the Pause button and plays playFile; startPlayback resumes the paused player if
	// there is one, otherwise it loads playFile again.
	mPlay.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
			mPlay.setVisibility(View.GONE);
			mPause.setVisibility(View.VISIBLE);
			startPlayback(playFile);
			isPause = false;
	    }
	});
	mShare = (Button) findViewById(R.id.share);
	// Acts only when exactly one row is checked, sends that row's file through a chooser with
	// ACTION_SEND, then leaves selection mode.
	mShare.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View arg0) {
		if (tag == 1) {
		    positionList = adapter2.getPositionList();
		    for (int temp = 0; temp < positionList.size(); temp++) {
			if (positionList.get(temp) == true) {
			    mtag = temp;
			    break;
			}
		    }
		    Log.e("mtag is : ", "" + mtag);
		    // For a row named "memo" the path becomes the cache folder followed by "/memo.amr".
		    playFile = new File(Environment.getExternalStorageDirectory()
			    .getAbsolutePath() + SAMPLE_CACHE_DIR);
		    playFile = new File(playFile.getAbsoluteFile() + File.separator
			    + adapter2.getName(mtag) + ".amr");
		    
		    Intent intent = new Intent();
		    intent.setAction(android.content.Intent.ACTION_SEND);
		    intent.setType("audio/*");

			Log.e("Uri : ", Uri.parse(playFile.getAbsolutePath()).toString());
		    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(playFile));
		    startActivity(Intent.createChooser(intent, getTitle()));
		    mRelative2.setVisibility(View.GONE);
		    isLongClick = false;
		    adapter2.setNormal();
		    adapter2.notifyDataSetChanged();
		    tag = 0;
		}
	    }
	});
	mRename = (Button) findViewById(R.id.rename);
	// Acts only with exactly one checked row; the dialog is prefilled with its current name.
	mRename.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		if (tag == 1) {
		    positionList = adapter2.getPositionList();
		    for (int temp = 0; temp < positionList.size(); temp++) {
			if (positionList.get(temp) == true) {
			    mtag = temp;
			    break;
			}
		    }
		    Log.e("mtag is : ", "" + mtag);
		    playFile = new File(Environment.getExternalStorageDirectory()
			    .getAbsolutePath() + SAMPLE_CACHE_DIR);
		    playFile = new File(playFile.getAbsoluteFile() + File.separator
			    + adapter2.getName(mtag) + ".amr");

		    et = new EditText(ExampleActivity.this);
		    et.setText(adapter2.getName(mtag).toString());
		    new AlertDialog.Builder(ExampleActivity.this)
		    .setTitle(getResources().getString(R.string.pleaserename))
			    .setIcon(android.R.drawable.ic_dialog_info)
			    .setView(et)
			    .setPositiveButton(
				    getResources().getString(R.string.confirm),
				    new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0,
					int arg1) {
					    // An empty entry only shows the namenone toast and changes nothing.
					    if (!et.getText().toString()
						    .equals("")) {
						boolean flag = false;
						// Every row is compared, the selected one included, so confirming the
						// unchanged name is reported as existing.
						for (int i = 0; i < adapter2
							.getCount(); i++) {
						    if (et.getText()
							    .toString()
							    .equals(adapter2
								    .getName(i))) {
							Toast.makeText(
								getApplicationContext(),
								getResources()
								.getString(
								 R.string.nameexist),
								Toast.LENGTH_SHORT)
								.show();
							flag = true;
						    }
						}
						
						// Names longer than 22 characters are refused; a 23-character entry sets
						// flag and skips the rename.
						if(et.getText().toString().length()>22){
						    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nametoolong), Toast.LENGTH_SHORT).show();
						    flag = true;
						}
						
						// The list and JSON are updated only if all checks pass and renameTo
						// reports success; on failure the selection mode stays open.
						if (!flag && playFile
						    .renameTo(new File(new File(
							    Environment
							    .getExternalStorageDirectory()
							    .getAbsolutePath()
							    + SAMPLE_CACHE_DIR)
							    .getAbsoluteFile()
									+ File.separator
									+ et.getText()
									.toString()
									+ ".amr"))) {

						    // Once the file is renamed, the adapter item and the stored record list
						    // are both updated and the JSON rewritten, so the list and the file agree.
						    adapter2.getRecordItem().get(mtag).setName(et.getText().toString());
						    RecordItemlist2.get(mtag).setName(et.getText().toString());
							// The whole list is serialized again and replaces the file contents.
							String saveString = readapter.setJsonString(RecordItemlist2);
							writeFileSdcard(sdCardFileName, saveString);
						    
						    mRelative2
							    .setVisibility(View.GONE);
						    isLongClick = false;
						    adapter2.setNormal();
						    adapter2.notifyDataSetChanged();
						    tag = 0;
						}
						
					    }

					    else {
						Toast.makeText(
							getApplicationContext(),
							getResources()
								.getString(
									R.string.namenone),
									Toast.LENGTH_SHORT)
									.show();
					    }
					}
				    })
			    .setNegativeButton(
				    getResources().getString(R.string.cancel), null)
					    .show();

		}
	    }
	});
	mPause = (Button) findViewById(R.id.newpause);
	mPause.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		mPause.setVisibility(View.GONE);
		mPlay.setVisibility(View.VISIBLE);
		pausePlayback();
		isPause = true;
	    }
	});
	mRelative1 = (RelativeLayout) findViewById(R.id.relative1);
	mRelative2 = (RelativeLayout) findViewById(R.id.relative2);
	mCancel = (TextView) findViewById(R.id.cancel);
	mAll = (TextView) findViewById(R.id.all);
	mDelete = (Button) findViewById(R.id.delete);
	initSeekBar();
	
	// adapter2 is created inside buildDummyData, so the handlers above reach it only at click
	// time, after this line has run.
	list.setAdapter(buildDummyData());
	
	// Stops playback, removes the call listener and brings SoundRecorder forward; with
	// FLAG_ACTIVITY_CLEAR_TOP, activities above an existing SoundRecorder in the task are closed.
	mReturnLayout.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View arg0) {
			stopPlayback();
			mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			Intent intent = new Intent();
			intent.setClass(ExampleActivity.this, SoundRecorder.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
	    }
	});
	
	// With at least one checked row, asks for confirmation, then deletes every checked file and
	// its record.
	mDelete.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		positionList = adapter2.getPositionList();
		// true when at least one item is checked
		boolean flag = false;
		for (int temp = 0; temp < positionList.size(); temp++) {
		    if (positionList.get(temp) == true) {

			flag = true;
			break;
		    }
		}
		    Log.e("pl size : ", "" + positionList.size());
		    Log.e("tag : ", "" + tag);
			if (flag) {
			    Log.e("3msg", "...");
			    AlertDialog.Builder builder = new AlertDialog.Builder(
				    ExampleActivity.this);
			    builder.setTitle(getResources()
				    .getString(R.string.delete));
			    builder.setMessage(getResources().getString(
				    R.string.isdelete));
			    builder.setPositiveButton(
				    getResources().getString(R.string.confirm),
				    new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,
					int which) {
						// Checked positions are gathered in ascending order, for example rows 1
						// and 3 of 5 give [1, 3].
						List<Integer> countRecord =  new ArrayList<Integer>();
						int j = positionList.size();
					    for (int i = 0; i < j; i++) {
						if (positionList.get(i) == true) {
							countRecord.add(i);
						}
					    }
					    for (int k = 0; k < countRecord.size(); k++) {
								Log.e(" position ", ""+ String.valueOf(countRecord.get(k)));
							}
					    Log.e("cr size : ", ""+ countRecord.size());
					    
					    PreferenceConfig.getRecorders2(ExampleActivity.this);
					    		
					    // delete from the end so the remaining positions stay valid
					    for (int i = countRecord.size()-1; i >=0; i--) {
					    	int  position = countRecord.get(i);
						playFile = new File(Environment
							.getExternalStorageDirectory()
							.getAbsolutePath()
							+ SAMPLE_CACHE_DIR);
						playFile = new File(playFile
							.getAbsoluteFile()
							+ File.separator
							+ adapter2.getName(position)
							+ ".amr");
						// Playback stops before each file is deleted, whichever row was playing.
						stopPlayback();
						playFile.delete();
						// Any exception from the removal is swallowed, so the remaining deletions
						// and the save still run.
						try{
							RecordItemlist2.remove(position);
						}catch(Exception e){
							
						}
						
					    }
					    
						String saveString = readapter.setJsonString(RecordItemlist2);
						Log.e("saveString: ", ""+saveString);
						// When every record was removed the JSON is "[]", which writeFileSdcard
						// turns into an empty file.
						writeFileSdcard(sdCardFileName, saveString);
		
					    	// Clears the checks, returns the adapter to normal mode and gives it
					    	// the shortened list before redrawing.
					    	adapter2.setIsCheck();
					    	adapter2.setNormal();
							adapter2.setRecordItem(RecordItemlist2);
					    mRelative2.setVisibility(View.GONE);
					    isLongClick = false;
					    adapter2.notifyDataSetChanged();
					    tag = 0;
					    onResume();
					}
				    });
			    builder.setNegativeButton(
				    getResources().getString(R.string.cancel),
				    new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
					int which) {

					}
				    });
			    builder.show();

			}

	    }
	});

	// Leaves selection mode and clears the checks without touching any file.
	mCancel.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
	    	
		mRelative2.setVisibility(View.GONE);
		isLongClick = false;
		adapter2.setNormal();
		adapter2.notifyDataSetChanged();
		tag = 0;
	    }
	});
	// Toggles selection: if any row is unchecked, all are checked and tag becomes the row count;
	// otherwise all are unchecked and tag becomes 0.
	mAll.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
	    	 
		positionList = adapter2.getPositionList();

		int Atag = 0;
		int j = positionList.size();
		for (int i = 0; i < j; i++) {
		    if (positionList.get(i) == false) {
			Atag = -1;
		    }
		}

		if (Atag < 0) {
		    for (int i = 0; i < j; i++) {
		    	adapter2.isCheck.put(i, true);
		    }
		    adapter2.notifyDataSetChanged();
		    tag = adapter2.getCount();
		} else {
		    for (int i = 0; i < j; i++) {
		    	adapter2.isCheck.put(i, false);
		    }
		    adapter2.notifyDataSetChanged();
		    tag = 0;

		}
		// For example, with 3 rows checked by Select all, tag is 3, so Delete stays enabled and
		// Rename and Share are disabled; a single-row list gives tag 1 and enables all three.
		if (tag == 1) {
		    mDelete.setEnabled(true);
		    mRename.setEnabled(true);
					mShare.setEnabled(true);
					Log.e("tag ", ""+tag);
		} else {
		    if (tag > 1) {
			mDelete.setEnabled(true);
		    }
		    mRename.setEnabled(false);
		    mShare.setEnabled(false);
		}
	    }
	});
	// Enters selection mode with the pressed row checked and tag set to 1; while a player exists
	// and is playing, the press does nothing.
	list.setOnItemLongClickListener(new OnItemLongClickListener() {

	    @Override
	    public boolean onItemLongClick(AdapterView<?> arg0, final View arg1,
		    int position, long arg3) {

		Log.e("position us : ", "" + position);
		if (mPlayer != null) {
		    if (!mPlayer.isPlaying()) {
			    isLongClick = true;
				mRelative2.setVisibility(View.VISIBLE);
				adapter2.setDelete();
				adapter2.isCheck.put(position, true);
				tag =1;
				mDelete.setEnabled(true);
			    mRename.setEnabled(true);
			    mShare.setEnabled(true);
				adapter2.notifyDataSetChanged();
				
				// With an idle player present, the playback controls and seek bar are hidden for
				// selection mode.
				mPlay.setVisibility(View.GONE);
				mPause.setVisibility(View.GONE);
				mSeekBarLayout.setVisibility(View.GONE);
		    }
		} else {
			isLongClick = true;
			mRelative2.setVisibility(View.VISIBLE);
			adapter2.setDelete();
			adapter2.isCheck.put(position, true);
			tag =1;
	    	adapter2.notifyDataSetChanged();
		    mDelete.setEnabled(true);
		    mRename.setEnabled(true);
		    mShare.setEnabled(true);
			

	    }
	  // Returning true consumes the long press, so the item click handler does not also fire.
	  return true;
	}
		
	});

	list.setOnItemClickListener(new OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		    long arg3) {
		et = new EditText(ExampleActivity.this);
		
		// When the adapter's flag is set, a tap plays the row's file; otherwise it toggles the
		// row's check.
		if(adapter2.getFlag()){
                mPlay.setVisibility(View.GONE);
                mPause.setVisibility(View.VISIBLE);
                playFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SAMPLE_CACHE_DIR);
                playFile = new File(playFile.getAbsoluteFile() + File.separator + adapter2.getName(position) + ".amr");
                Log.i(TAG, "playFile=====" + playFile);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                // isPause is cleared before startPlayback so the tapped file is loaded rather than
                // the paused player resumed.
                isPause = false;
                startPlayback(playFile);
                return;
		}
			// Toggling keeps tag equal to the number of checked rows: checking adds one and
			// unchecking removes one.
			if (adapter2.isCheck.get(position) == true) {
				adapter2.isCheck.put(position, false);
				tag--;
			} else {
				adapter2.isCheck.put(position, true);
				tag++;
			}
				adapter2.notifyDataSetChanged();
		    positionList = adapter2.getPositionList();

		    Log.e("tag ", ""+tag);
		    Log.e("middle", "...");
		    if (tag == 1) {
			mDelete.setEnabled(true);
						mRename.setEnabled(true);
						mShare.setEnabled(true);
						Log.e("tag ", ""+tag);
					} else {
			if (tag > 1) {
			    mDelete.setEnabled(true);
			}
			if (tag == 0) {
			    mDelete.setEnabled(false);
			}

			mRename.setEnabled(false);
			mShare.setEnabled(false);
		    }

				}

	    
	});

}
    
   
    

    /**
     * Writes the message to the given file, replacing its contents. An empty
     * JSON array is written as an empty file.
     *
     * @param fileName : The path of the file to write
     * @param message : The text to write to the file
     */
	public static void writeFileSdcard(String fileName, String message) {
		// "[]" is an empty list in JSON, so an empty file is written; readFileSdcard then returns
		// a single space, which buildDummyData checks for.
		if (message.equals("[]")) {
			message = "";
		}
		// Opening the stream creates the file or truncates it, so the old contents are always
		// replaced; it is closed even when the write fails.
		try (FileOutputStream fout = new FileOutputStream(fileName)) {
			File file = new File(fileName);
			if (!file.exists()) { // if the file does not exist, create it
				file.createNewFile();
			}
			// getBytes uses the platform default charset.
			byte[] bytes = message.getBytes();
			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

    /**
     * Reads the file on the SD Card
     *
     * @param fileName : The name of the file to read from
     * @return The contents of the file as a String, or a single space if it is empty or unreadable
     */
	public static String readFileSdcard(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			// The buffer is sized by available() and filled by one read call.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("\u5f02\u5e38catch", "\u5f02\u5e38catch");

		}
		// An empty file and any read failure both yield a single space, so callers test for " "
		// rather than "".
		if (res.equals("")) {
			res = " ";
		}
		return res;
	}

    	
    /**
     * Looks up the seek bar layout and the time labels that updatesb and onCompletion use; only a
     * finished drag seeks the player.
     */
    public void initSeekBar() {
	this.mSeekBarLayout = (RelativeLayout) this
		.findViewById(R.id.play_seek_bar_layout);
	Resources res = getResources();
	// Format string that takes minutes and then seconds as its two integer arguments.
	mTimerFormat = res.getString(R.string.timer_format);
	mPlaySeekBar = (SeekBar) findViewById(R.id.play_seek_bar);
	mStartTime = (TextView) findViewById(R.id.starttime);
	mTotalTime = (TextView) findViewById(R.id.totaltime);
	mPlaySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

	    @Override
	    public void onStopTrackingTouch(SeekBar arg0) {
		    // The bar stays shown after a file fails to load, with no player to seek.
		    if (mPlayer == null) {
			return;
		    }
			int dest = mPlaySeekBar.getProgress();
		    int mMax = mPlayer.getDuration();
		    int sMax = mPlaySeekBar.getMax();
		    // Maps the bar position to milliseconds: a 60000 ms clip with bar max 10000 and
		    // progress 2500 seeks to 60000 * 2500 / 10000 = 15000 ms. Multiplying first, in long so
		    // that recordings over 3.5 minutes don't overflow, keeps the precision integer
		    // division would lose.
		    mPlayer.seekTo((int) ((long) mMax * dest / sMax));
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar arg0) {

	    }

	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress,
		    boolean fromUser) {

	    }

	});
    }

    	
    /**
     * Both runnables are removed first so updatesb no longer queries the player; the player is
     * stopped but not released, which startPlayback does later.
     */
    public void stopPlayback() {
	mPercentHandler.removeCallbacks(start);
	mPercentHandler.removeCallbacks(updatesb);
	if(mPlayer != null){
	    mPlayer.stop();
	    isPause = false;
	}
    }
    
    /**
     * The update runnable stays posted, so while paused the seek bar and labels keep showing the
     * same position.
     */
    public void pausePlayback() {
	    if(mPlayer != null){
		    mPlayer.pause();
		    isPause = true;
		}

    }

    /**
     * Runs on completion: stopping and preparing again returns the player to a prepared state at
     * position 0, and any error is ignored.
     */
    private void stop() {
	if (mPlayer != null) {
	    mPlayer.stop();
	    try {
			mPlayer.prepare(); // 判断是否重新播放
			mPlayer.seekTo(0);

	    } catch (Throwable t) {

	    }
	}
    }
    
    public void startPlayback(File combineFile) {
	Log.i(TAG , "startPlayback");
	    // When paused, the existing player resumes and combineFile is ignored; otherwise, or when
	    // no file could be loaded, combineFile is loaded.
	    if(isPause && mPlayer != null){
		        mPlayer.start();
		        isPause = false;
		   }else{
		   // Any current player is stopped and released before a new one replaces it.
		   stopPlayback();
		   if (mPlayer != null) {
		       mPlayer.release();
		   }
		   Log.e("first play ", "...");  
		   mPlayer = new MediaPlayer();
		   mPlayer.setOnCompletionListener(this);
		   try {
			// prepare is synchronous, so the file is fully opened before start; a missing or
			// renamed file throws IOException here.
			mPlayer.setDataSource(combineFile.getAbsolutePath());
			mPlayer.prepare();
			mPlayer.start();
			startSeekBarUpdate();
		    } catch (IllegalArgumentException e) {
			// The previous player was already released above, so on failure mPlayer is cleared and
			// the next call loads a file again; seek-bar updates are not started.
			mPlayer = null;
			return;
		    } catch (IOException e) {
			mPlayer = null;
			return;
		    }
		   isPause = false;
	   }

    }
    
    /**
     * Posts start, which posts updatesb, so the first update runs after two passes through the
     * handler queue.
     */
    public void startSeekBarUpdate() {
        mPercentHandler.post(start);
    }
    
    Runnable start = new Runnable(){
        @Override
        public void run() {
            mPercentHandler.post(updatesb);
            
        }
        
    };
    
    /**
     * Computes progress as position times bar max divided by duration in long; position 15000 of
     * 60000 ms with max 10000 gives 2500. Remaining seconds are duration/1000 minus position/1000,
     * so 60000 and 15000 give 45, shown as 0 and 45.
     */
    Runnable updatesb = new Runnable() {
        
        @Override
        public void run() {
            
            int position = mPlayer.getCurrentPosition();
            int mMax = mPlayer.getDuration();

            int sMax = mPlaySeekBar.getMax();
            mPlaySeekBar.setProgress((int) ((long) position*sMax/mMax));
            mStartTime.setVisibility(View.VISIBLE);
            Log.e("Recorder", "before mMax: " + mMax);
            int mmMax = mMax/1000 - position/1000;
            Log.e("Recorder", "after mMax: " + mMax);
            mTotalTime.setVisibility(View.VISIBLE);
            // update the elapsed and remaining time

            mStartTime.setText(String.format(mTimerFormat,
                    position / 60000, position / 1000 % 60));
            mTotalTime.setText(String.format(mTimerFormat,
                    mmMax / 60, mmMax % 60));
            
            // Reposts itself every second until stopPlayback removes it.
            mPercentHandler.postDelayed(updatesb, 1000);
        }
    };
    
    /**
     * Collects media names from the cache folder into recordFiles, but the adapter it returns is
     * built from the JSON record list.
     */
    public ListAdapter buildDummyData() {
	recordFiles = new ArrayList<String>();
	    File path = new File(Environment.getExternalStorageDirectory()
	    .getAbsolutePath() + SAMPLE_CACHE_DIR);
	    File[] files = path.listFiles();
	    if(files!=null){
	    for (int i = 0; i < files.length; i++) {
			// The extension is taken from the first dot, so "memo.AMR" matches as ".amr" while
			// "take.2.amr" yields ".2.amr" and is skipped.
			if (files[i].getName().indexOf(".") >= 0) {
				String fileS = files[i].getName().substring(
					files[i].getName().indexOf("."));
				if (fileS.toLowerCase().equals(".mp3")
						|| fileS.toLowerCase().equals(".amr")
						|| fileS.toLowerCase().equals(".mp4")) {
					// The stored name drops the text after the last dot, so "memo.AMR" is stored
					// as "memo".
					int dot = files[i].getName().lastIndexOf('.');
					if ((dot > -1) && (dot < (files[i].getName().length()))) {
					    recordFiles
						    .add(files[i].getName().substring(0, dot));
					}
				}
	    	}
		}
	    }
	Log.e("1file name : ", ""+recordFiles);
	Collections.sort(recordFiles);
		    
	    List<String> Recorders = PreferenceConfig.getRecorders2(this);
		 Log.e("dadada Recorders :::", ""+Recorders);
		 
			String astring = readFileSdcard(sdCardFileName);
			Log.e("RecordJson", astring);
			if(astring.equals(" ")){
				RecordItemlist2 = null;
			}
			// getJsonString receives the single space when the file is empty or unreadable, and
			// its result becomes the record list either way.
			RecordItemlist2  = readapter.  getJsonString(astring);
			adapter2 = new RecorderListAdapter(this,RecordItemlist2);
			adapter = new ArrayAdapter<String>(this,
					R.layout.expandable_list_item, R.id.text,
					recordFiles);
    return adapter2;
    }
    

    /* Pauses playback when the call state is no longer idle.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
	    if (state != TelephonyManager.CALL_STATE_IDLE) {
	    	// Playback is paused only while the Pause button shows, that is, while playing.
	    	if(mPause.getVisibility() == View.VISIBLE){
	    	    mPause.setVisibility(View.GONE);
	    	    mPlay.setVisibility(View.VISIBLE);
	    	    pausePlayback();
	    	    isPause = true;
	    	}
	    }
	}
    };
    
    /**
     * Record list parsed from the JSON file; rename and delete edit it by row position and then
     * save it again.
     */
    private List<RecordItem> RecordItemlist2 = new ArrayList<RecordItem>();
    private RecordAdapter readapter = new RecordAdapter();
    /**
     * recorddata.txt at the root of external storage, read by buildDummyData and rewritten by
     * rename and delete.
     */
    private String sdCardFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "recorddata.txt";
    /**
     * Parses text in the pattern year-month-day hour:minute; with a ParsePosition, text that does
     * not match gives null instead of an exception.
     */
    public class DateUtil{
        public Date stringToDate(String dateString) {       
             ParsePosition position = new ParsePosition(0);       
             SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");        
             Date dateValue = simpleDateFormat.parse(dateString,position);       
             return dateValue;       
            }
    }

    /**
     * Registered in startPlayback; it resets the player through stop and hides the Pause button
     * and seek bar when a file ends.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
	stop();
	mPause.setVisibility(View.GONE);
	mSeekBarLayout.setVisibility(View.GONE);
	Log.i(TAG , "pofang wan !!!!");
    }

}
