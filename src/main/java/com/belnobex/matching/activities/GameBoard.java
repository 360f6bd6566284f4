package com.belnobex.matching.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.belnobex.matching.R;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.model.Challenge;
import com.belnobex.matching.model.Flow;
import com.belnobex.matching.model.Path2;
import com.belnobex.matching.model.Point;
import com.belnobex.matching.model.Puzzle;
import com.belnobex.matching.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * GameBoard View to render a board representing a level in the game.
 */

public class GameBoard extends View
{

	/** Current pack being played. */
	private Challenge pack;
	
	/** Current puzzle being played. */
	private Puzzle level;
	
	private int levelIndex;
	private int adCounter =1;

	/** The size of the board in rows and columns. */
	private int count = 5;
	
	/** Width of a cell in the grid. */
	private int cellWidth;

	/** Height of a cell in the grid. */
	private int cellHeight;

	/** Reusable rectangle object to move around the screen. */
	private Rect cellRect = new Rect();

	/** Paint used for all grid operations. */
	private Paint gridPaint = new Paint();

	/** Paint used for path display. */
	private Paint pathPaint = new Paint();

	/** Paint used for the end point circles. */
	private Paint circlePaint= new Paint();
	
	/** Reusable path object to move around the screen. */
	private Path path = new Path();

	/** List with all the current flows in the game. */
	private ArrayList<Flow> flows;

	/** Flow currently being dragged. */
	private Flow dragFlow = null;
	
	/** MediaPlayer for connecting sound effect. */
	private MediaPlayer connectSound;

	/** MediaPlayer for conecting wrong sound effect. */
	private MediaPlayer errorSound;
	
	/** MediaPlayer for win sound effect. */
	private MediaPlayer winSound;
	
	/** Vibrator for vibration effect. */
	private Vibrator vibrator;
	
	/** Boolean variable to keep track of vibration status. */
	private boolean vibrationEnabled;
	
	/** Keeps track of number of moves done on a level */
	private int moveCount;

	/** ProgessStore to store progress of user. */
	private ProgressStore progressStore;

	/**
	 * Constructor for GameBoard.
	 * 
	 * @param context
	 *            The context for the inflation of the view.
	 * @param attrs
	 *            Attribute parameters from layout xml file.
	 */
	public GameBoard(Context context, AttributeSet attrs)
	{
		// Paints are set up once here. The three sound players take their volume from the sound
		// setting at creation time; after that, setSoundOnOff changes them.
		super(context, attrs);
	
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.parseColor("#ffffff"));
		gridPaint.setStrokeWidth(2);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setColor(Color.GREEN);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setAntiAlias(true);		
		connectSound = MediaPlayer.create(getContext(), R.raw.forward);
		errorSound = MediaPlayer.create(getContext(), R.raw.leak);
		winSound  = MediaPlayer.create(getContext(), R.raw.flow);
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Sound is muted with volume 0 rather than by skipping start(), so every start() call
		// below still runs with sound off.
		if(AppSettings.isSoundEnabled(getContext()))
		{
			connectSound.setVolume(1, 1);
			winSound.setVolume(1, 1);
			errorSound.setVolume(1, 1);
		}else
		{
			connectSound.setVolume(0, 0);
			winSound.setVolume(0, 0);
			errorSound.setVolume(0, 0);
		}
		// Vibration is read once here and changed afterwards only through setVibrationOnOff.
		vibrationEnabled = AppSettings.isVibrationEnabled(getContext());
		moveCount = 0;
		
		progressStore = new ProgressStore(getContext());
		
	}

	

	/**
	 * Compute the column corresponding to the x pixel coordinate.
	 * 
	 * @param x
	 *            The x pixel coordinate.
	 */
	private int toColumn(int x)
	{
		// Needs cellWidth > 0, which is only true after onSizeChanged. Integer division truncates
		// toward zero, so a touch just inside the left padding maps to column 0, not -1. For
		// example, with padding 10, cellWidth 50 and x 5, (5 - 10) / 50 gives 0.
		return (x - getPaddingLeft()) / cellWidth;
	}

	/**
	 * Return true if the positions are adjacent horizontally or vertically.
	 * 
	 * @param col1
	 *            The first column.
	 * @param row1
	 *            The first row.
	 * @param col2
	 *            The second column.
	 * @param row2
	 *            The second row.
	 */
	private boolean isAdjacent(int col1, int row1, int col2, int row2)
	{
		// True only when the Manhattan distance is exactly 1. A diagonal step sums to 2 and the
		// same cell sums to 0, so both are rejected.
		return Math.abs(col1 - col2) + Math.abs(row1 - row2) == 1;
	}

	/**
	 * Compute the row corresponding to the y pixel coordinate.
	 * 
	 * @param y
	 *            The y pixel coordinate.
	 */
	private int toRow(int y)
	{
		// Same rounding as toColumn, using cellHeight and the top padding.
		return (y - getPaddingTop()) / cellHeight;
	}

	/**
	 * Converts a column to its left x pixel coordinate.
	 * 
	 * @param x
	 *            The column.
	 */
	private int columnToX(int x)
	{
		// For example, column 2 with cellWidth 60 and paddingLeft 8 gives 128.
		return x * cellWidth + getPaddingLeft();
	}

	/**
	 * Converts a row to its top y pixel coordinate.
	 * 
	 * @param y
	 *            The row.
	 */
	private int rowToY(int y)
	{
		return y * cellHeight + getPaddingTop();
	}

	/**
	 * Updates the title inside the grid to represent correspondingly the new
	 * level.
	 */
	private void updateTitle()
	{
		// The title is sent only when the hosting context implements StringCallback; otherwise
		// nothing happens.
		if (getContext() instanceof StringCallback)
		{
			StringCallback callback = (StringCallback) getContext();
			// For example, "Puzzle 3 - 6x6".
			String text = "Puzzle " + level.getId() + " - " + level.getSize() + "x" + level.getSize();
			callback.onResult(text);
		}
	}

	/** Updates the best moves text and the level buttons in the navigation bar. */
	private int updateNavigation()
	{
		String text = "Best moves : -";
	    		// A stored best of 0 or less counts as unsolved. Next is enabled only when this
	    		// puzzle has a best score and its id differs from the last puzzle's id. Every cast
	    		// here requires the view to be hosted in GameActivity.
	    		int hs = progressStore.getHighscore(level.getChallenge().getPack().getName(), level.getChallenge().getName(), level.getId());
	    		if(hs>0)
				{
					text = "Best moves : "+hs;
					if(level.getId() != pack.getPuzzles().get(pack.getPuzzles().size()-1).getId())
					{
						((GameActivity) getContext()).nextLevelButton.setEnabled(true);
						((GameActivity) getContext()).nextLevelButton.setBackgroundResource(R.drawable.right_arrow_white);
						
					}else{
						((GameActivity) getContext()).nextLevelButton.setEnabled(false);
						((GameActivity) getContext()).nextLevelButton.setBackgroundResource(R.drawable.right_arrow_gray);
					}
				}else 
				{
					((GameActivity) getContext()).nextLevelButton.setEnabled(false);
					((GameActivity) getContext()).nextLevelButton.setBackgroundResource(R.drawable.right_arrow_gray);
				}
				// Previous is disabled on the pack's first puzzle, whatever the progress.
				if(level.getId() == pack.getPuzzles().get(0).getId())
				{
					((GameActivity) getContext()).previousLevelButton.setEnabled(false);
					((GameActivity) getContext()).previousLevelButton.setBackgroundResource(R.drawable.left_arrow_gray);
				}else
				{
					((GameActivity) getContext()).previousLevelButton.setEnabled(true);
					((GameActivity) getContext()).previousLevelButton.setBackgroundResource(R.drawable.left_arrow_white);
				}
			((GameActivity) getContext()).setHighscore(text);
		return hs;
	}

	/**
	 * Finds and returns the corresponding flow given a point in the grid.
	 * 
	 * @param point
	 *            Point to look for in the different flows.
	 * @return The flow that has this point on their end or null if nothing is
	 *         found.
	 */
	public Flow findFlowAtEnd(Point point)
	{
		// Returns the first flow with this point as start or end, so endpoints are expected to be
		// unique across flows.
		for (Flow flow : flows)
			if (flow.getStart().equals(point) || flow.getEnd().equals(point))
				return flow;

		return null;
	}

	/**
	 * Finds and returns the corresponding flow given a point in the grid.
	 * 
	 * @param point
	 *            Point to look for in the different flows.
	 * @return The flow that has this point somewhere in the path or null if
	 *         nothing is found.
	 */
	public Flow findFlowOnPath(Point point)
	{
		// Flows whose path is still null are skipped. The first path containing the point wins.
		for (Flow flow : flows)
			if (flow.getPath() != null && flow.getPath().contains(point))
				return flow;

		return null;
	}

	/**
	 * Resets the current level of board.
	 */
	public void resetLevel()
	{
		   // Paths are cleared, not set to null, so flows that already had a path keep a non-null
		   // empty one. Next and previous also send this reset event.
		   MyApplication.getInstance().sendEvent("Click", "Btn Reset Level", "Puzzle " + level.getChallenge().getName() + " of Level " + level.getId()); 
		  
		for (Flow flow : flows)
			if (flow.getPath() != null)
				flow.getPath().clear();
		
		moveCount = 0;
		((GameActivity)getContext()).setMoves("0");
		((GameActivity)getContext()).setPipe("0%");
		invalidate();
	}

	/**
	 * Loads a new challenge given a new pack and level.
	 * 
	 * @param challenge
	 *            The challenge to load.
	 * @param levelIndex
	 *            The index of the level inside the challenge.
	 */
	public void loadLevel(Challenge challenge, int levelIndex)
	{
		// levelIndex is a puzzle id, not a list position. If no puzzle has that id, level keeps
		// its previous value, which is null on a first load.
		this.pack = challenge;
		this.levelIndex = levelIndex;
		for (Puzzle puzzle : challenge.getPuzzles())
		{
			if (puzzle.getId() == this.levelIndex)
			{
				this.level = puzzle;
				break;
			}
		}

		// cellWidth and cellHeight depend on count only in onSizeChanged, so they are not
		// recalculated here.
		flows = level.getFlows();
		count = level.getSize();
		moveCount = 0;
		updateTitle();
		updateNavigation();
		invalidate();
	}

	/** Moves to the next level in the pack. */
	public void nextLevel()
	{
		// Counts next-level and play-again taps. Once it reaches 5, the next win calls startTimer
		// and sets it back to 0.
		adCounter++;
		MyApplication.getInstance().sendEvent("Click", "Btn Next Level", "Puzzle " + level.getChallenge().getName() + " from Level " + level.getId()); 
		  
		// Moves forward only while the id is below the last puzzle's id. It then looks for the id
		// levelIndex + 1, so puzzle ids are expected to be consecutive.
		if (levelIndex < pack.getPuzzles().get(pack.getPuzzles().size()-1).getId())
		{
			this.levelIndex++;

			for (Puzzle puzzle : pack.getPuzzles())
			{
				if (puzzle.getId() == this.levelIndex)
				{
					this.level = puzzle;
					break;
				}
			}

			flows = level.getFlows();
			count = level.getSize();
		} else
		{
			
			 // The dialog cannot be cancelled. OK finishes the activity, and the steps after this
			 // branch still reset the current board behind the dialog.
			 AlertDialog alert = new AlertDialog.Builder(getContext())
            .setCancelable(false)
            .setTitle("This Pack Completed")
            .setMessage("Enjoy with next pack")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
                  ((Activity)getContext()).finish();
               }
                       
            })
            .create();
             alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#412900")));
             alert.show();

           
		}
		// Runs in both branches, so the board is refreshed and cleared even when the level did not
		// change.
		updateTitle();
		updateNavigation();
		moveCount = 0;
		resetLevel();
		invalidate();
	}

	/** Moves to the previous level in the pack. */
	public void previousLevel()
	{

		MyApplication.getInstance().sendEvent("Click", "Btn Previous Level", "Puzzle " + level.getChallenge().getName() + " from Level " + level.getId()); 
			
			// Mirrors nextLevel. On the first puzzle only a toast appears, but the board is still
			// reset.
			if (levelIndex > pack.getPuzzles().get(0).getId())
			{
				this.levelIndex--;
	
				for (Puzzle puzzle : pack.getPuzzles())
				{
					if (puzzle.getId() == this.levelIndex)
					{
						this.level = puzzle;
						break;
					}
				}
	
				flows = level.getFlows();
				count = level.getSize();
			}
			else
			{
				Toast.makeText(getContext(), "No previous level in this Challenge!", Toast.LENGTH_LONG).show();
			}
			updateTitle();
			updateNavigation();	
			resetLevel();	
			moveCount = 0;
			invalidate();
	}


	/**
	 * On drawing the view, this method will paint all the board and all the
	 * flows corresponding to their current paths.
	 * 
	 * @param canvas
	 *            Canvas to paint our grid.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		// Endpoint circles are drawn first, so grid lines and paths paint over them. The radius is
		// cellWidth / 3; for example, cellWidth 60 gives radius 20.
		for (Flow flow : flows)
		{
			circlePaint.setColor(flow.getColor());
			
			canvas.drawCircle(columnToX(flow.getStart().getX()) + cellWidth / 2, rowToY(flow.getStart().getY())
					+ cellHeight / 2, cellWidth/3, circlePaint);
			
			canvas.drawCircle(columnToX(flow.getEnd().getX()) + cellWidth / 2, rowToY(flow.getEnd().getY())
					+ cellHeight / 2, cellWidth/3, circlePaint);
		}
		// Draw grid
		for (int row = 0; row < count; row++)
		{
			// Each cell is stroked on its own, so shared edges are drawn twice.
			for (int column = 0; column < count; column++)
			{
				int x = columnToX(column);
				int y = rowToY(row);
				cellRect.set(x, y, x + cellWidth, y + cellHeight);
				canvas.drawRect(cellRect, gridPaint);
			}
		}

		// path is reset for every flow, so a flow with a null or empty path draws nothing.
		for (Flow flow : flows)
		{
			// Draw Path
			path.reset();
			pathPaint.setColor(flow.getColor());
			if (flow.getPath() != null && flow.getPath().size() > 0)
			{
				List<Point> points = flow.getPath().getPoints();
				Point first = points.get(0);

				// Points are joined through cell centres with a stroke of cellWidth / 3.
				path.moveTo(columnToX(first.getX()) + cellWidth / 2, rowToY(first.getY())
						+ cellHeight / 2);
				for (int i = 1; i < points.size(); i++)
				{
					Point tmp = points.get(i);
					path.lineTo(columnToX(tmp.getX()) + cellWidth / 2, rowToY(tmp.getY()) + cellHeight / 2);
				}
			}
			canvas.drawPath(path, pathPaint);
		}
	}

	/**
	 * Method representing board's measurement inside a multiple layouts
	 * environment, to give a minimum important to each of the measurement
	 * requirements.
	 * 
	 * @param widthMeasureSpec
	 *            Width pixel size of the layout where this board wants to be
	 *            measured.
	 * @param heightMeasureSpec
	 *            Height pixel size of the layout where this board wants to be
	 *            measured.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces a square content area using the smaller side. For example, 600x900 with no
		// padding becomes 600x600.
		int size = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom());

		setMeasuredDimension(getPaddingLeft() + size + getPaddingRight(), size + getPaddingTop()
				+ getPaddingBottom());
		
		// Uses cellWidth from the last onSizeChanged, which is still 0 on the first measure.
		pathPaint.setStrokeWidth(cellWidth/3);
	}

	/**
	 * Method to calculate the height of the different cells of the grid based on
	 * new measurements.
	 * 
	 * @param w
	 *            New width.
	 * @param h
	 *            New height.
	 * @param oldw
	 *            Old width.
	 * @param oldh
	 *            Old height.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Counts at least 1 pixel even when the stroke width is 0.
		int lineWidth = Math.max(1, (int) gridPaint.getStrokeWidth());

		// One line width is kept back so the right and bottom border stay visible. For example, w
		// 602, no padding, stroke 2 and count 6 give 100; any remainder stays unused. count must
		// be above 0.
		cellWidth = (w - getPaddingLeft() - getPaddingRight() - lineWidth) / count;
		cellHeight = (h - getPaddingTop() - getPaddingBottom() - lineWidth) / count;
		
		pathPaint.setStrokeWidth(cellWidth/3);
	}

	/**
	 * On Touch events handler to do all of the paths painting on the board.
	 * 
	 * @param event
	 *            New MotionEvent event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		int column = toColumn(x);
		int row = toRow(y);

		// Touches outside the grid are ignored but still consumed.
		if (column >= 0 && row >= 0 && column < count && row < count)
		{

			// A touch on a path cell is checked before the endpoint test, so it resumes that flow.
			// A bare endpoint starts a new Path2 that replaces the flow's path. An empty cell
			// clears dragFlow, so the moves that follow are ignored.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Point point = new Point(column, row);
				Flow flowAtEnd = findFlowAtEnd(point);
				Flow flowOnPath = findFlowOnPath(point);
				if (flowOnPath != null)
				{
					flowOnPath.getPath().pushPoint(new Point(column, row));
					dragFlow = flowOnPath;
					moveCount++;
				}
				else if ( flowAtEnd != null)
				{
					Path2 path = new Path2();
					path.pushPoint(new Point(column, row));
					flowAtEnd.setPath(path);
					dragFlow = flowAtEnd;
					moveCount++;
				}else
				{
					dragFlow = null;
				}
				
				((GameActivity)getContext()).setMoves(moveCount+"");

				invalidate();

			} else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if (dragFlow != null && dragFlow.getPath() != null && !dragFlow.getPath().isEmpty())
				{
					Point point = new Point(column, row);
					List<Point> points = dragFlow.getPath().getPoints();
					Point last = points.get(points.size() - 1);
					Flow flowOnPath = findFlowOnPath(point);
					Flow flowAtEnd = findFlowAtEnd(point);

					// The step must be adjacent to the last point. A connected flow may only step
					// onto its own cells. No flow may enter another flow's endpoint, but it may
					// cross another flow's path.
					if (isAdjacent(last.getX(), last.getY(), column, row) && (!dragFlow.isConnected() || flowOnPath == dragFlow)
							&& (flowAtEnd == null || flowAtEnd == dragFlow))
					{
						dragFlow.getPath().pushPoint(point);

						// Crossing cuts the other flow's path at this point.
						if (flowOnPath != null && flowOnPath != dragFlow)
						{
							flowOnPath.getPath().truncateFrom(point);
						}
						// Only when the step joins both endpoints, not on the endpoint it started from.
						if (flowAtEnd == dragFlow && dragFlow.isConnected())
						{
							connectSound.start();
							if(vibrationEnabled)
							vibrator.vibrate(100);
							
							// A win needs every flow connected and every cell covered. All flows
							// connected alone only shows the toast.
							boolean allFlowsComplete = true;
							boolean levelComplete = true;
							for (Flow flow : flows)
							{
								if (!flow.isConnected())
								{
									allFlowsComplete = false;
									levelComplete = false;
								}
							}
							if(levelComplete)
							{
								for(int j=0; j<count;j++)
								{
									for(int i=0; i<count;i++)
									{
										if(findFlowOnPath(new Point(j, i))==null)
										{
											levelComplete = false;
											break;
										}
									}
								}
							}
							if (levelComplete)
							{
								winSound.start();
								// The best score is saved when this run used fewer moves or no
								// best exists.
								int hs = progressStore.getHighscore(level.getChallenge().getPack().getName(), level.getChallenge().getName(), level.getId());
				    			if(moveCount<hs || hs <=0)
				    				progressStore.updateHighscore(level.getChallenge().getPack().getName(), level.getChallenge().getName(), level.getId(), moveCount);	
								progressStore.updateDone(level.getChallenge().getPack().getName(), level.getChallenge().getName(), level.getId(), true);
								    
								// The dialog cannot be cancelled, so one of its three buttons must
								// be pressed.
								final Dialog dialog = new Dialog(getContext());
								
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.level_won_dialog_layout);
					            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					            dialog.setCancelable(false);
					            dialog.setCanceledOnTouchOutside(false);
					            
								Button playAgain = (Button) dialog.findViewById(R.id.level_again);
								Button backToMenu = (Button) dialog.findViewById(R.id.back_to_menu);
								Button nextLevel = (Button) dialog.findViewById(R.id.next_level);
								
								playAgain.setOnClickListener(new Button.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										resetLevel();
										// Re-enables the next-level button now that a best score
										// exists.
										updateNavigation();
										adCounter++;
										resetLevel();
										dialog.dismiss();
										  MyApplication.getInstance().sendEvent("Click", "Dlg Play Again", "Puzzle " + level.getChallenge().getName() + " on Level " + level.getId()); 
										  
									}
								});
								
								backToMenu.setOnClickListener(new Button.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										dialog.dismiss();
										 MyApplication.getInstance().sendEvent("Click", "Dlg Back to Menu", "Puzzle " + level.getChallenge().getName() + " after Level " + level.getId()); 
										  
										connectSound.release();
										((Activity)getContext()).finish();
									}
								});
								
								nextLevel.setOnClickListener(new Button.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										dialog.dismiss();
										
										MyApplication.getInstance().sendEvent("Click", "Dlg Next Level", "Puzzle " + level.getChallenge().getName() + " from Level " + level.getId()); 
										 
										nextLevel();
									}
								});
								MyApplication.getInstance().sendEventWithValue("Level Complete", "Puzzle " + level.getChallenge().getName(), "Level "+ level.getId(), (long) moveCount);
								dialog.show();
								// Zeroed right after saving, so later moves on this board count
								// from 0.
								this.moveCount = 0;
								
								
								if(adCounter>=5)
								{
									((GameActivity)getContext()).startTimer();
									adCounter=0;
								}
								
							}else if(allFlowsComplete)
							{
								Toast.makeText(getContext(), "Fill the pipe to completed the level", Toast.LENGTH_SHORT).show();
								MyApplication.getInstance().sendEventWithValue("Flows Complete", "Puzzle " + level.getChallenge().getName(), "Level " + level.getId(), (long) moveCount);
							}
						}
						invalidate();
					}else if(flowAtEnd != null &&  (flowAtEnd != dragFlow))
					{
						errorSound.start();
					}
				}
			}
			
			// The fill percentage is computed after this event is handled, so it shows the state
			// after the touch. For example, 18 of 25 cells gives 72%.
			int occupied=0;
			for(int j=0;j<count;j++)
			{
				for(int i=0;i<count;i++)
				{
					if(findFlowOnPath(new Point(j, i))!=null)
						occupied++;
				}
			}
			
			int percent=(occupied*100)/(count*count);
			((GameActivity)getContext()).setPipe(percent+"%");

		}

		// Always true, so the view keeps receiving the move events of a gesture, even one that
		// starts outside the grid.
		return true;
	}

	public void setColor(int color)
	{
		pathPaint.setColor(color);
		invalidate();
	}
	/**
	 * All three sounds follow this toggle.
	 */
	public void setSoundOnOff(boolean b)
	{
		if(b)
		{
			connectSound.setVolume(1, 1);
			winSound.setVolume(1, 1);
			errorSound.setVolume(1, 1);
		}
		else
		{
			connectSound.setVolume(0, 0);
			winSound.setVolume(0, 0);
			errorSound.setVolume(0, 0);
		}
	}
	public void setVibrationOnOff(boolean b)
	{
		vibrationEnabled = b;
	}

	/** Releases the sound players when the board leaves its screen. */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		connectSound.release();
		errorSound.release();
		winSound.release();
	}
}
