/*
 * A purchase page for one course lets the user pick area, branch, teacher, start date and class
 * time, then buy the course or add it to the cart. The picks are made in order, and each pick
 * clears the steps after it. Each `ApiCaller` request ends in a `ResultHandler` field, which
 * refills the lists and adapters and toggles the hint labels and buttons. A start date that has
 * already passed leads to a second `ViewSwitcher` page, where the user picks which remaining
 * sessions to join. On leaving with a valid choice, the picks are saved to per-course
 * `SharedPreferences`, so a later launch with "has_filter" can rebuild the page without a request.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.adapter.JoinCourseAdapter;
import com.melrerex.xiaoshengchu.course.adapter.CourseFilterAdapter;
import com.melrerex.xiaoshengchu.course.adapter.MySpinnerAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.BeginTimeFilter;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.model.CramSchoolCoursesAttrs;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.JoinCourseInfo;
import com.melrerex.xiaoshengchu.view.LineWrapLayout;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 补习班筛选页面  二级页级
 */
public class CramSchoolSecondFilterActivity extends StatisticsBaseActivity implements
        OnClickListener{

    /**
     * Transparent area beside the panel; tapping it acts like Back, and it is disabled while a tap
     * is being handled.
     */
    private View leftView;

    /**
     * Holds two children, added in `onCreate`: the filter page first and the join-class list
     * second, so `showNext` moves to the join list and `showPrevious` comes back.
     */
    private ViewSwitcher mSwitcher;

    /**
     * An empty string means "not chosen" for each of these ids and names. `timeId` is also parsed
     * as an int and used as an index into `timeList`, so time entries must have ids equal to their
     * positions.
     */
    private String token, sessId, courseId, teacherId, timeId, branchId,
            sectionId, branchName, sectionName, teacherName,
            timeName;

    private LineWrapLayout branchView;

    private GridView sectionGridView;

    private GridView teacherGridView;

    private GridView timeGridView;

    private Spinner areaSpinner;

    private View sectionLayout;

    /**
     * Base course price from the launching intent. It is shown again whenever a pick is cleared.
     */
    private double originalPrice;

    /**
     * Materials fee from the intent. It is added to the base price for a direct purchase and to
     * the sum of joined sessions.
     */
    private double otherPrice;

    private TextView newPriceTv;

    private View buyBt;

    private View addToShopCarBt;

    private ProgressDialog progressDialog;

    /**
     * True only once a full choice exists; it gates both the cart request in `clickToCar` and
     * whether `returnIntent` sets a result.
     */
    private boolean canBuy;

    /**
     * Chosen per click: true opens the cart after a successful add, false shows the success dialog
     * instead.
     */
    private boolean goToCar;

    /**
     * Result code passed to `setResult` when the page closes with a valid choice.
     */
    private final int RESULT_CODE = 1;

    /**
     * Index of the chosen branch in `branchList`; -1 means none, which `resetInfo` uses to decide
     * which hints to show.
     */
    private int branchPosition = -1;

    private CourseFilterAdapter sectionAdapter;

    private CourseFilterAdapter teacherAdapter ;

    private CourseFilterAdapter timeAdapter ;

    private JoinCourseAdapter joinCourseAdapter;

    private TextView areaTv;

    private TextView teacherTv;

    private TextView timeTv;

    private TextView sectionTv;

    private TextView otherPriceTv;

    private View timeNullHit;

    /**
     * Section id of the first joined session on the join-class page; empty means the user bought
     * from the start or has not picked yet.
     */
    private String joinCourseId = "";
    
    // 区域对象列表
    private ArrayList<ClassFilter> areaList;
    // 当前选中的区域位置
    private int currentAreaPosition=0;
    // 分校区列表
    private ArrayList<ClassFilter> branchList;

    // 老师列表
    private ArrayList<ClassFilter> teacherList;
    
    // 开课时间列表
    private ArrayList<BeginTimeFilter> timeList;

    // 节课时间列表
    private ArrayList<ClassFilter> sectionList;
    
    // 不可选的老师列表
    private ArrayList<String> teacherDisableList;

    /**
     * List on the second switcher page, showing the sessions a late joiner can start from.
     */
    private ListView joinCourseListView;

    /**
     * Filled by `joinHandler` and read by the list click, `changeState` and `setJoinCoursePrice`,
     * so all of them see the same entries and states.
     */
    private ArrayList<JoinCourseInfo> joinCourseArray = new ArrayList<JoinCourseInfo>();

    // 插班页面
    private boolean inJoinClassView = false;

    /**
     * Handles the join check sent when a section is picked after its start date has passed. It
     * either opens the join list or clears the section and shows a message.
     */
    private ResultHandler<Map<String, Object>> joinHandler = new ResultHandler<Map<String, Object>>() {

        @Override
        public void doResult(Map<String, Object> results, MyError error) {
            cancelProgress();
            if (error.getErrorCode() == ErrorCode.OK) {
                // Only the string "1" opens the join list; a missing or different value drops the
                // section pick and shows the default message.
                String joinCode = (String) results.get("is_join");
                if (joinCode != null && "1".equals(joinCode)) {
                    joinCourseArray.clear();
                    joinCourseArray.addAll((ArrayList<JoinCourseInfo>)results.get("course_list"));
                    showNext();
                } else {
                    // With no join possible the section pick is undone, so the price goes back to
                    // the base price and buying stays blocked.
                    sectionId = "";
                    canBuy = false;
                    setPriceValue(originalPrice);
                    showJoinClassMessage(false, null, null, null, null, null);
                }
            } else {
                if (error != null) {
    				canBuy = false;
    				sectionId = "";
                    // Join-related error codes are shown as the same join message; any other error
                    // disables both buttons and shows the server text.
                    if (error.getErrorCode() == ErrorCode.JoinError || error.getErrorCode() == ErrorCode.NotJoinError) {
						setPriceValue(originalPrice);
						showJoinClassMessage(false, null, null, null, null, null);
					} else {
						setBuyBtsStatus(false);
						showToast(error.getMessage());
					}
                }
            }
        }

    };
    
    /**
     * Handles both the add-to-cart and overwrite-cart requests. It receives the session id the
     * server returns.
     */
    private ResultHandler<String> addShopCarHandler = new ResultHandler<String>() {

        @Override
        public void doResult(String sId, MyError error) {
            cancelProgress();
            if (error.getErrorCode() == ErrorCode.OK) {
            	// The returned session id replaces the stored one and is persisted, so later cart
            	// calls and other pages use the same session.
            	sessId = sId;
            	MSApp.getInstance().appSettings.sessId = sessId;
            	MSApp.getInstance().persistSave();
                if (goToCar) {
                    Intent intent = new Intent(CramSchoolSecondFilterActivity.this, ShopCarActivity.class);
                    startActivity(intent);
                    returnIntent(true);
                } else {
                    showSuccessDialog();
                }
            } else {
                if (error != null) {
                    // A course already in the cart triggers the overwrite prompt. Other failures
                    // put back the click listeners that `clickToCar` removed, so the user can try
                    // again.
                    if (error.getErrorCode() == ErrorCode.CourseInCar) {
                        showFailDialog();
                    } else {
                        showToast(error.getMessage());
                        // The listeners were set to null before the request to block double
                        // submits; without restoring them here the buttons would stay dead.
                        buyBt.setOnClickListener(CramSchoolSecondFilterActivity.this);
                        addToShopCarBt
                                .setOnClickListener(CramSchoolSecondFilterActivity.this);
                    }
                }
            }
        }
        
    };
   
    /**
     * Receives the start dates for the chosen branch and teacher. It fills the time grid, or shows
     * the "no dates" hint when the list is empty.
     */
    private ResultHandler<Map<String, ArrayList<?>>> timeHandler = new ResultHandler<Map<String, ArrayList<?>>>() {

        @Override
        public void doResult(Map<String, ArrayList<?>> results, MyError error) {
            // A hidden time hint means an earlier time pick existed; showing it again marks the
            // step as open and blocks buying until a new time is chosen.
            if (timeTv.getVisibility() == View.INVISIBLE) {
                timeTv.setVisibility(View.VISIBLE);
                canBuy = false;
            }
            if (error.getErrorCode() == ErrorCode.OK) {
				setBuyBtsStatus(true);
				// Without a "list" key the time grid is left as it is. With an empty or null list
				// the grid hides, the empty hint shows and both buttons are disabled.
				if (results.containsKey("list")) {
					ArrayList<BeginTimeFilter> chargeList = (ArrayList<BeginTimeFilter>)results.get("list");
					// For example, a teacher with zero classes hides the grid and the fee note and
					// disables buy and add.
					if (chargeList == null || chargeList.size() == 0) {
						timeTv.setVisibility(View.INVISIBLE);
						timeGridView.setVisibility(View.GONE);
						otherPriceTv.setVisibility(View.INVISIBLE);
						timeNullHit.setVisibility(View.VISIBLE);
						buyBt.setEnabled(false);
						addToShopCarBt.setEnabled(false);
					} else {
						buyBt.setEnabled(true);
						addToShopCarBt.setEnabled(true);
						timeGridView.setVisibility(View.VISIBLE);
						otherPriceTv.setVisibility(View.VISIBLE);
						timeNullHit.setVisibility(View.GONE);
						initTimeAdapter(chargeList, false, "-1");
					}
				}
            } else {
            	if (error != null) {
            		if (!MSApp.getInstance().isConnectNet()) {
                        showToast(getResources().getString(R.string.network_error_str));
                    } else {
                        showToast(error.getMessage());
                    }
                    // On failure the time list is cleared so that no stale dates from the previous
                    // teacher stay selectable.
                    initTimeAdapter(null, false, "-1");
				}
			}
            cancelProgress();
        }

    };

    /**
     * Handles attribute reloads after the user changes area. It replaces branches and teachers but
     * keeps the area spinner as it is.
     */
    private ResultHandler<CramSchoolCoursesAttrs> branchHandler = new ResultHandler<CramSchoolCoursesAttrs>() {

        @Override
        public void doResult(final CramSchoolCoursesAttrs result, MyError error) {
        	if (areaTv.getVisibility() == View.INVISIBLE) {
        		areaTv.setVisibility(View.VISIBLE);
        		setPriceValue(originalPrice);
        		teacherTv.setVisibility(View.INVISIBLE);
        		timeTv.setVisibility(View.INVISIBLE);
        		timeGridView.setVisibility(View.GONE);
        		otherPriceTv.setVisibility(View.INVISIBLE);
        		timeNullHit.setVisibility(View.GONE);
        		buyBt.setEnabled(true);
            	addToShopCarBt.setEnabled(true);
            	sectionLayout.setVisibility(View.GONE);
            	canBuy = false;
			}
        	
        	// Every downstream pick is cleared, because the old branch, teacher and time ids do
        	// not belong to the new area.
        	branchId = "";
        	teacherId = "";
        	timeId = "";
        	joinCourseId = "";
        	sectionId = "";
        	branchName = "";
        	teacherName = "";
        	timeName = "";
            if (error.getErrorCode() == ErrorCode.OK) {
				setBuyBtsStatus(true);
            	branchList = result.getBranchList();
            	initBranchAdapter();
            	
            	// A leading entry with id "0" is added; when it is picked, the class request is
            	// sent without a teacher id.
            	teacherList = result.getTeacherList();
            	if (teacherList != null) {
            		ClassFilter filter = new ClassFilter();
                    filter.setClassId("0");
                    filter.setName("不限");
                    filter.setIsCurrent(0);
                    teacherList.add(0, filter);
				}
			} else {
				if (error != null) {
            		if (!MSApp.getInstance().isConnectNet()) {
                        showToast(getResources().getString(R.string.network_error_str));
                    } else {
                        showToast(error.getMessage());
                    }
            		if (branchList == null) {
						branchList = new ArrayList<ClassFilter>();
					} else {
						branchList.clear();
					}
            		initBranchAdapter();
            		if (teacherList == null) {
            			teacherList = new ArrayList<ClassFilter>();
					} else {
						teacherList.clear();
					}
				}
			}
            
        	// Passing a null list with false disables every teacher until a branch is chosen, and
        	// the time grid is emptied.
        	initTeacherAdapter(null, false);
        	initTimeAdapter(null, false, "-1");
        	
            cancelProgress();
        }
    };
    
    /**
     * Handles the first attribute load. It also sets the area list and the preselected area
     * position, then builds the branch and teacher grids the same way as `branchHandler`.
     */
    private ResultHandler<CramSchoolCoursesAttrs> resultHandler = new ResultHandler<CramSchoolCoursesAttrs>() {

        @Override
        public void doResult(final CramSchoolCoursesAttrs result, MyError error) {
            if (areaTv.getVisibility() == View.INVISIBLE) {
            	areaTv.setVisibility(View.VISIBLE);
            	teacherTv.setVisibility(View.INVISIBLE);
            	timeTv.setVisibility(View.INVISIBLE);
            }
            timeGridView.setVisibility(View.GONE);
    		otherPriceTv.setVisibility(View.INVISIBLE);
    		timeNullHit.setVisibility(View.GONE);
    		buyBt.setEnabled(true);
        	addToShopCarBt.setEnabled(true);
        	canBuy = false;
        	
        	branchId = "";
        	sectionId = "";
        	teacherId = "";
        	timeId = "";
        	joinCourseId = "";
        	sectionId = "";
        	branchName = "";
        	sectionName = "";
        	teacherName = "";
        	timeName = "";
            if (error.getErrorCode() == ErrorCode.OK) {
				setBuyBtsStatus(true);
            	// The server supplies which area is current; `initAreaSpinner` selects it, and its
            	// listener ignores that index so no reload follows.
            	currentAreaPosition = result.getCurAreaPosition();
            	areaList = result.getAreaList();
            	initAreaSpinner();
            	
            	branchList = result.getBranchList();
            	initBranchAdapter();
            	
            	teacherList = result.getTeacherList();
            	if (teacherList != null) {
            		ClassFilter filter = new ClassFilter();
                    filter.setName("不限");
                    filter.setIsCurrent(0);
                    filter.setClassId("0");
                    teacherList.add(0, filter);
				}
			} else {
				if (error != null) {
            		if (!MSApp.getInstance().isConnectNet()) {
                        showToast(getResources().getString(R.string.network_error_str));
                    } else {
                        showToast(error.getMessage());
                    }
            		// On failure the position is set to -1 with an empty area list, so the spinner
            		// shows nothing selected.
            		currentAreaPosition = -1;
            		if (areaList == null) {
						areaList = new ArrayList<ClassFilter>();
					} else {
						areaList.clear();
					}
            		initAreaSpinner();
            		if (branchList == null) {
						branchList = new ArrayList<ClassFilter>();
					} else {
						branchList.clear();
					}
            		initBranchAdapter();
            		if (teacherList == null) {
            			teacherList = new ArrayList<ClassFilter>();
					} else {
						teacherList.clear();
					}
				}
			}
            
        	// All teachers start disabled and the time grid starts empty; picking a branch enables
        	// teachers.
        	initTeacherAdapter(null, false);
        	initTimeAdapter(null, false, "-1");
        	
            cancelProgress();
        }
    };

    /**
     * Shows a one-button notice about joining a class that has already started. When `canJoin` is
     * false, it also clears the section selection in the grid and disables the buy buttons.
     */
    private void showJoinClassMessage(boolean canJoin, String msg,
            String priceStr, String newBeginTime, String countStr,
            String lastCountStr) {
        setBuyBtsStatus(canJoin);
        if (canJoin) {
            int allCount = 0;
            int lastCount = 0;
            // If parsing fails, `allCount` falls back to 0. Example: count "10" and lastCount "4"
            // give a first session number of 10 - 4 + 1 = 7, with 4 sessions left.
            try {
                allCount = Integer.parseInt(countStr);
                lastCount = Integer.parseInt(lastCountStr);
            } catch (Exception e) {
                allCount = 0;
            }
            // Dashes in the begin time are swapped for dots before being placed in the message.
            msg = getResources().getString(
                    R.string.join_class_tip,
                    (allCount - lastCount + 1),
                    lastCount,
                    newBeginTime.replaceAll("-", "."));
        }
        if (msg == null || "".equals(msg)) {
            msg = getResources().getString(R.string.join_class_tip_1);
        }
        // On a refusal the highlighted section is cleared to match `sectionId`, which the callers
        // have already reset.
        if (!canJoin) {
            sectionAdapter.setSelectedId("");
            sectionAdapter.notifyDataSetChanged();
        }
        Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The dialog is skipped if the activity is closing, because showing a window on a
        // finishing activity can throw.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Asks whether to overwrite the cart entry for this course. "Yes" resends the same ids through
     * the cover request; "No" restores the button listeners.
     */
    private void showFailDialog() {
        Dialog alert = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("此课程已存在购物车中，是否覆盖购物车的课程？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgress("正在加载");
                        // The cover request reuses `addShopCarHandler`, so success follows the
                        // same path as a normal add.
                        ApiCaller.coverCramSchoolInCar(token,
                                sessId,
                                courseId,
                                sectionId,
                                joinCourseId,
                                addShopCarHandler);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The buttons were detached in `clickToCar`; reattaching them here lets
                        // the user try again after declining.
                        buyBt.setOnClickListener(CramSchoolSecondFilterActivity.this);
                        addToShopCarBt
                                .setOnClickListener(CramSchoolSecondFilterActivity.this);
                        dialog.dismiss();
                    }
                }).create();
        alert.setCancelable(false);
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Shown after a successful add when `goToCar` is false. "Checkout now" opens the cart and
     * closes with `toCar` true; "Not now" closes with `toCar` false.
     */
    private void showSuccessDialog() {
        Dialog alert = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("添加成功！请尽快前去购物车结算。")
                .setPositiveButton("立即结算",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(
                                        CramSchoolSecondFilterActivity.this,
                                        ShopCarActivity.class);
                                startActivity(intent);
                                returnIntent(true);
                            }
                        })
                .setNegativeButton("暂时不",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                buyBt.setOnClickListener(CramSchoolSecondFilterActivity.this);
                                addToShopCarBt
                                        .setOnClickListener(CramSchoolSecondFilterActivity.this);
                                dialog.dismiss();
                                // Closing the page also sends the choice back to the caller when
                                // `canBuy` is true.
                                returnIntent(false);
                            }
                        }).create();
        alert.setCancelable(false);
        if (!isFinishing()) {
            alert.show();
        }
    }
    
    @Override
    protected void onResume() {
		super.onResume();
		// Re-enables the side area and reattaches the button listeners, which a previous cart
		// request or a tap may have left disabled or detached.
		leftView.setEnabled(true);
		buyBt.setOnClickListener(this);
        addToShopCarBt.setOnClickListener(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the time grid. With `fromTimeList` false, `timeList` is refilled from `list` (null
     * gives an empty list); with true, the current `timeList` is reused unchanged.
     * `selectPosition` is handed to the adapter as the initial selection.
     */
    private void initTimeAdapter(ArrayList<BeginTimeFilter> list, boolean fromTimeList, String selectPosition) {
    	if (!fromTimeList) {
    		if (timeList == null) {
    			timeList = new ArrayList<BeginTimeFilter>();
    		} else {
    			timeList.clear();
    		}
    		if (list != null) {
    			timeList.addAll(list);
    		}
		}
        // A new adapter is built on every call instead of refreshing the old one, and the click
        // listener is set again with it.
        timeAdapter = new CourseFilterAdapter(this, timeList, selectPosition);
        timeGridView.setAdapter(timeAdapter);
        timeGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the already chosen date are ignored; a new date clears the section and
				// join picks and opens the class-time grid.
				String theId = timeList.get(position).getClassId();
				if (!theId.equals(timeId)) {
					canBuy = false;
					if (timeTv.getVisibility() == View.VISIBLE) {
						timeTv.setVisibility(View.INVISIBLE);
					}
					setPriceValue(originalPrice);
					timeName = timeList.get(position).getName();
					timeId = theId;
					timeAdapter.setSelectedId(timeId);
					timeAdapter.notifyDataSetChanged();
					sectionId = "";
					sectionName = "";
					joinCourseId = "";
					if (sectionList == null) {
						sectionList = new ArrayList<ClassFilter>();
					} else {
						sectionList.clear();
					}
					// The time id is used as a list index here, so date "2" must sit at position
					// 2; its start-time entries become the section grid.
					sectionList.addAll(timeList.get(Integer.parseInt(timeId)).getStartTime());
					initSectionAdapter(null, false);
					sectionLayout.setVisibility(View.VISIBLE);
					sectionTv.setVisibility(View.VISIBLE);
					buyBt.setEnabled(true);
		            addToShopCarBt.setEnabled(true);
				}
			}
		});
    }
    /**
     * Every price shown on the page goes through this formatter, and the label text is later
     * parsed back into a number.
     */
    private void setPriceValue(double value) {
        newPriceTv.setText(getTextStyle(value));
    }

    /**
     * Returns true when the current moment is after the given "yyyy-MM-dd" date, meaning the class
     * has started; an unparseable string returns false.
     */
    private boolean canJoinClass(String time) {
        boolean canJoin = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = format.parse(time);
            Date curDate = new Date();
            canJoin = curDate.after(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return canJoin;
    }

    /**
     * Builds the ids of teachers that cannot be picked. A null or empty `list` disables every
     * teacher; otherwise, each teacher whose id is missing from `list` is disabled.
     */
    private void setTeacherDisableList(ArrayList<String> list) {
    	if (teacherDisableList == null) {
    		teacherDisableList = new ArrayList<String>();
    	} else {
    		teacherDisableList.clear();
    	}
    	// For example, teachers with ids 0, 5 and 7 and an allowed list of ["5"] give a disabled
    	// list of [0, 7].
    	if (list == null || list.size() <= 0) {
			for (int i = 0; i < teacherList.size(); i++) {
				teacherDisableList.add(teacherList.get(i).getClassId());
			}
		} else {
			for (int i = 0; i < teacherList.size(); i++) {
				String theId = teacherList.get(i).getClassId();
				if (!list.contains(theId)) {
					teacherDisableList.add(theId);
				}
			}
		}
    	if (teacherAdapter != null) {
			teacherAdapter.setDisableViews(teacherDisableList);
		}
    }
    
    /**
     * Rebuilds the teacher grid. With `isDisable` false, the disabled set is recomputed from
     * `list`; with true, the current `teacherDisableList` is passed as it is.
     */
    private void initTeacherAdapter(ArrayList<String> list, boolean isDisable) {
    	teacherAdapter = new CourseFilterAdapter(this, teacherList, "-1");
    	teacherGridView.setAdapter(teacherAdapter);
    	// `teacherList` must be non-null here, because `setTeacherDisableList` loops over it.
    	if (!isDisable) {
    		setTeacherDisableList(list);
		} else {
			teacherAdapter.setDisableViews(teacherDisableList);
		}
    	
    	teacherGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View imageView,
                    int position, long id) {
                ClassFilter filter = teacherList.get(position);
                if (teacherAdapter != null) {
                    String theId = filter.getClassId();
                    // A teacher is accepted only if enabled and different from the current pick.
                    // The change clears time, section and join picks and then requests dates.
                    if (!teacherAdapter.isDisableView(theId) && !theId.equals(teacherId)) {
                    	canBuy = false;
                    	if (teacherTv.getVisibility() == View.VISIBLE) {
                    		teacherTv.setVisibility(View.INVISIBLE);
                        }
                    	setPriceValue(originalPrice);
                    	sectionName = "";
                    	sectionId = "";
                    	sectionLayout.setVisibility(View.GONE);
                    	timeName = "";
                    	timeId = "";
                    	joinCourseId = "";
                        teacherName = filter.getName();
                        teacherId = theId;
                        teacherAdapter.setSelectedId(teacherId);
                        teacherAdapter.notifyDataSetChanged();
                        
                        showProgress("正在加载");
                        // Id "0" is the leading "any teacher" entry, so the request without a
                        // teacher id is used for it.
                        if (!"0".equals(teacherId)) {
							ApiCaller.getCramSchoolClass(courseId, branchId, teacherId, timeHandler);
						} else {
							ApiCaller.getCramSchoolClass(courseId, branchId, timeHandler);
						}
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the class-time grid over `sectionList`, with "0" as the initial selection. Both
     * parameters are ignored.
     */
    private void initSectionAdapter(ArrayList<String> list, boolean isDisable) {
    	sectionAdapter = new CourseFilterAdapter(this, sectionList, "0");
        sectionGridView.setAdapter(sectionAdapter);
        sectionGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View imageView,
                    int position, long id) {
                ClassFilter filter = sectionList.get(position);
                buyBt.setEnabled(true);
            	addToShopCarBt.setEnabled(true);
                if (sectionAdapter != null) {
                    String theId = filter.getClassId();
                    // Picking a section either prices the course at once or asks the server
                    // whether a late join is possible, depending on the chosen date.
                    if (!sectionAdapter.isDisableView(theId) && !theId.equals(sectionId)) {
                        sectionName = filter.getName();
                        joinCourseId = "";
                        sectionId = theId;
                        // If the date has not been marked as a join date and has not started yet,
                        // the section is bought whole: price = base + fee. For example, 1200 + 80
                        // shows ￥1280.
                        if (!timeList.get(Integer.parseInt(timeId)).isJoin()
                        	  && !canJoinClass(timeList.get(Integer.parseInt(timeId))
                        			  .getName())) {
                            if (sectionTv.getVisibility() == View.VISIBLE) {
                            	sectionTv.setVisibility(View.INVISIBLE);
                            }
                            sectionAdapter.setSelectedId(sectionId);
                            sectionAdapter.notifyDataSetChanged();
                            setPriceValue(originalPrice + otherPrice);
                            canBuy = true;
                        } else {
                            showProgress("正在加载");
                            ApiCaller.joinCramCourse(token, courseId, theId,
                                    joinHandler);
                            // The date is marked as a join date once a join check is sent, so
                            // later section picks for this date also go through the join check.
                            timeList.get(Integer.parseInt(timeId)).setJoin(true);
                        }
                    }
                }
            }
        });
        
    }
    
    /**
     * Fills the branch layout with branch names in list order, so a click position maps directly
     * to `branchList`.
     */
    private void initBranchAdapter() {
        ArrayList<String> theList = new ArrayList<String>();
        for (int i = 0; i < branchList.size(); i++) {
            String str = branchList.get(i).getName();
            theList.add(str);
        }
        branchView.removeAllViews();
        branchView.setData(theList);
        
        branchView.setOnItemClickListener(new LineWrapLayout.OnItemClickListener() {
            
            @Override
            public void onClick(View view, int position) {
            	String theId = branchList.get(position).getClassId();
            	// A new branch clears teacher, time and section picks, hides the date grid and
            	// shows the teacher hint, since teachers depend on the branch.
            	if (!theId.equals(branchId)) {
            		canBuy = false;
            		branchPosition = position;
                	if (areaTv.getVisibility() == View.VISIBLE) {
            			areaTv.setVisibility(View.INVISIBLE);
                	}
                	setPriceValue(originalPrice);
                	teacherTv.setVisibility(View.VISIBLE);
                	timeTv.setVisibility(View.INVISIBLE);
                	timeGridView.setVisibility(View.GONE);
                	otherPriceTv.setVisibility(View.INVISIBLE);
                	timeNullHit.setVisibility(View.GONE);
                	buyBt.setEnabled(true);
                	addToShopCarBt.setEnabled(true);
                	
                	branchName = branchList.get(position).getName();
                    branchId = branchList.get(position).getClassId();
                    
                    teacherName = "";
                    teacherId = "";
                    // The disabled-teacher list is set to null, and `initTeacherAdapter(null,
                    // true)` hands that null to the adapter instead of recomputing it.
                    teacherDisableList = null;
                    
                    timeName = "";
                    timeId = "";
                    timeTv.setVisibility(View.INVISIBLE);
                    
                    sectionName = "";
                    sectionId = "";
                    sectionLayout.setVisibility(View.GONE);
                	
                    initTeacherAdapter(null, true);
				}
            }
        });
    }
    
    
    /**
     * Rebinds the spinner to `areaList` and selects `currentAreaPosition` before attaching the
     * listener.
     */
    private void initAreaSpinner() {
    	MySpinnerAdapter adapter = new MySpinnerAdapter(CramSchoolSecondFilterActivity.this, areaList);
        areaSpinner.setAdapter(adapter);
        areaSpinner.setSelection(currentAreaPosition, true);
        areaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
            	// Reselecting the current area does nothing. Any other area reloads branches and
            	// teachers through `branchHandler` using that area's id.
            	if (arg2 == currentAreaPosition) {
            		return;
            	}
            	canBuy = false;
            	currentAreaPosition = arg2;
            	showProgress("正在加载");
            	ApiCaller.getCramSchoolAttr(courseId, areaList.get(arg2).getClassId(), branchHandler);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    
    /**
     * Restores the page from saved preferences. If nothing usable is stored, it loads from the
     * server as on a fresh start. Each grid is rebuilt over the restored lists, then its saved id
     * is selected.
     */
    private void resetInfo() {
        if (!readSP()) {
            showProgress("正在加载");
            DataAnalysis dataAnalysis = MSApp.getDataAnalysis();
			ApiCaller.getCramSchoolAttr(courseId, dataAnalysis.getLat(), dataAnalysis.getLng(), "0", resultHandler);
        } else {
            initAreaSpinner();
            
            initBranchAdapter();
            // Restored grids use the saved lists as they are, so the true flags skip both the
            // refill and the disabled-teacher recomputation.
            branchView.setSelectPosition(branchPosition);

            initTeacherAdapter(null, true);
            teacherAdapter.setSelectedId(teacherId);
            
            initTimeAdapter(null, true, "-1");
            timeAdapter.setSelectedId(timeId);
            
            initSectionAdapter(null, true);
            sectionAdapter.setSelectedId(sectionId);
            
            // The hints reflect how far the restored choice got: no branch shows the area hint,
            // and a branch with a teacher and date marks the choice as buyable.
            if (branchPosition == -1) {
            	if (areaTv.getVisibility() == View.INVISIBLE) {
            		areaTv.setVisibility(View.VISIBLE);
				}
            } else {
            	if (areaTv.getVisibility() == View.VISIBLE) {
            		areaTv.setVisibility(View.INVISIBLE);
            	}
            	if (!"".equals(teacherId)) {
            		teacherTv.setVisibility(View.INVISIBLE);
            		if (!"".equals(timeId)) {
            			timeTv.setVisibility(View.INVISIBLE);
            			canBuy = true;
            		} else {
            			timeTv.setVisibility(View.VISIBLE);
            		}
            	} else {
            		teacherTv.setVisibility(View.VISIBLE);
            	}
            }
            if (otherPrice != 0) {
                otherPriceTv.setText("该课程已包含资料费");
            } else {
                otherPriceTv.setText("");
            }
            otherPriceTv.setVisibility(View.VISIBLE);
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the course id and both prices before building the sub-views, because
        // `initFirstSubView` checks `otherPrice` to set the fee note.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cramschool_second_filter_layout);
        leftView  = findViewById(R.id.cramschool_second_transparent_view);
        leftView.setOnClickListener(this);
        mSwitcher = (ViewSwitcher) findViewById(R.id.cramschool_second_filter_switcher);
        
        courseId = getIntent().getStringExtra("course_id");
        newPriceTv = (TextView) findViewById(R.id.cramschool_second_course_price);
        originalPrice = getIntent().getDoubleExtra("price", 0);
        otherPrice = getIntent().getDoubleExtra("other_price", 0);
        // The filter page must be added before the join page so that the switcher's index order
        // matches `showNext` and `showPrev`.
        initFirstSubView();
        initSecondSubView();
        setPriceValue(originalPrice);

        buyBt = findViewById(R.id.cramschool_second_buy_bt);
        buyBt.setOnClickListener(this);
        addToShopCarBt = findViewById(R.id.cramschool_second_shopping_bt);
        addToShopCarBt.setOnClickListener(this);
        
        canBuy = false;
        // Registers the network-state receiver in the base class; its callback enables or disables
        // the buy buttons.
        super.setNSReceiver();
        
        // "has_filter" means an earlier choice may be stored; otherwise, attributes are requested
        // for the current location with area "0".
        if (getIntent().hasExtra("has_filter")) {
            resetInfo();
        } else {
            showProgress("正在加载");
            DataAnalysis dataAnalysis = MSApp.getDataAnalysis();
			ApiCaller.getCramSchoolAttr(courseId, dataAnalysis.getLat(), dataAnalysis.getLng(), "0", resultHandler);
		}
    }

    /**
     * Inflates the filter page, caches its grids and hint labels in fields, and sets the fee note
     * from `otherPrice`. The note stays hidden until dates are shown.
     */
    private void initFirstSubView() {
        View firstView = LayoutInflater.from(this).inflate(R.layout.cramschool_sub_filter_first_layout, null);
        areaSpinner = (Spinner) firstView.findViewById(R.id.cramschool_second_area_spinner);
        branchView = (LineWrapLayout) firstView.findViewById(R.id.cramschool_second_linewrap_layout);

        sectionLayout = firstView.findViewById(R.id.time_section_layout);
        sectionGridView = (GridView) firstView.findViewById(R.id.cramschool_second_section_gridview);
        teacherGridView = (GridView) firstView.findViewById(R.id.cramschool_second_teacher_gridview);
        timeGridView = (GridView) firstView.findViewById(R.id.cramschool_second_time_gridview);

        areaTv = (TextView) firstView.findViewById(R.id.area_hint);
        teacherTv = (TextView) firstView.findViewById(R.id.teacher_hint);
        timeTv = (TextView) firstView.findViewById(R.id.time_hint);
        timeNullHit = firstView.findViewById(R.id.cramschool_time_null_hit);
        sectionTv = (TextView) firstView.findViewById(R.id.section_hint);
        otherPriceTv = (TextView) firstView
                .findViewById(R.id.other_price_info);
        if (otherPrice != 0) {
            otherPriceTv.setText("该课程已包含资料费");
        } else {
            otherPriceTv.setText("");
        }
        otherPriceTv.setVisibility(View.INVISIBLE);
        mSwitcher.addView(firstView);
    }

    /**
     * Inflates the join-class page and wires its list, whose clicks choose the first session to
     * join.
     */
    private void initSecondSubView() {
        View secondView = LayoutInflater.from(this).inflate(
                R.layout.cramschool_sub_filter_second_layout, null);
        joinCourseListView = (ListView) secondView.findViewById(R.id.join_class_lv);
        joinCourseAdapter = new JoinCourseAdapter(this);
        joinCourseListView.setAdapter(joinCourseAdapter);
        joinCourseListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Entries in the UnSelect state cannot be chosen; any other tap makes the choice
                // buyable and renames the chosen date to the session date.
                JoinCourseInfo info = joinCourseArray.get(arg2);
                if (info.getState() == JoinCourseInfo.SelectedState.UnSelect) {
                    return;
                }
                canBuy = true;
                timeName = info.getDate();
                // Only the part before the first ";" is kept; a date string without ";" is used
                // whole.
                int index = timeName.indexOf(";");
                if (index != -1) {
                    timeName = timeName.substring(0, index);
                }
                // The time entry at index `timeId` takes the session date as its name, and the
                // grid is rebuilt from the existing list with that entry selected.
                timeList.get(Integer.parseInt(timeId)).setName(timeName);
                initTimeAdapter(null, true, timeId);
                if (sectionTv.getVisibility() == View.VISIBLE) {
                    sectionTv.setVisibility(View.INVISIBLE);
                }
                sectionAdapter.setSelectedId(sectionId);
                sectionAdapter.notifyDataSetChanged();
                joinCourseId = info.getSectionId();
                changeState(arg2);
            }

        });
        // Added second, so it is the child `showNext` reveals.
        mSwitcher.addView(secondView);
    }
    
    /**
     * Returns to the filter page. If no session was chosen, the section pick is undone so the page
     * is not left half-chosen.
     */
    private void showPrev() {
        inJoinClassView = false;
        if ("".equals(joinCourseId)) {
        	sectionId = "";
        	if (sectionTv.getVisibility() == View.INVISIBLE) {
        		sectionTv.setVisibility(View.VISIBLE);
			}
        	sectionAdapter.setSelectedId("");
            sectionAdapter.notifyDataSetChanged();
        }
        mSwitcher.setInAnimation(this, R.anim.in_from_left);
        mSwitcher.setOutAnimation(this, R.anim.out_to_right);
        mSwitcher.showPrevious();
    }
    
    /**
     * Loads the entries fetched by `joinHandler` into the list before sliding the join page in
     * from the right.
     */
    private void showNext() {
        inJoinClassView = true;
        joinCourseAdapter.resetData(joinCourseArray);
        joinCourseAdapter.notifyDataSetChanged();
        mSwitcher.setInAnimation(this, R.anim.in_from_right);
        mSwitcher.setOutAnimation(this, R.anim.out_to_left);
        mSwitcher.showNext();
    }

    /**
     * Marks a tapped session and its successors: tapping a Select entry turns it and every later
     * entry to Selected. Tapping a Selected entry turns back to Select each Selected entry
     * directly before it, stopping at the first that is not Selected. Either way, the price
     * becomes the sum from the tapped entry on.
     */
    private void changeState(int position) {
        JoinCourseInfo info = joinCourseArray.get(position);
        if (info.getState() == JoinCourseInfo.SelectedState.UnSelect) {
            return;
        }
        // For example, four Select entries with index 1 tapped leave index 0 as Select and indexes
        // 1 to 3 as Selected.
        if (info.getState() == JoinCourseInfo.SelectedState.Select) {
            for (int i = position; i < joinCourseArray.size(); i++) {
                JoinCourseInfo infoSecond = joinCourseArray.get(i);
                infoSecond.setState(JoinCourseInfo.SelectedState.Selected);
            }
            setJoinCoursePrice(position);
            joinCourseAdapter.notifyDataSetChanged();
        } else {
            // Continuing that example, tapping index 2 walks back to index 1, turns it to Select
            // and stops at index 0, which is not Selected.
            for (int i = position - 1; i >= 0; i--) {
                JoinCourseInfo infoThird = joinCourseArray.get(i);
                if (infoThird.getState() != JoinCourseInfo.SelectedState.Selected) {
                    break;
                } else {
                    infoThird.setState(JoinCourseInfo.SelectedState.Select);
                }
            }
            setJoinCoursePrice(position);
            joinCourseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sums session prices from `position` to the end and adds the materials fee. For example,
     * sessions 300 and 300 after the tapped one plus a fee of 80 give ￥680.
     */
    private void setJoinCoursePrice(int position) {
        double joinTotalPrice = 0;
        for (int i = position; i < joinCourseArray.size(); i++) {
            JoinCourseInfo info = joinCourseArray.get(i);
            joinTotalPrice += info.getPrice();
        }
        // The fee is charged once on top of the joined sessions, as in a full purchase.
        joinTotalPrice += otherPrice;
        setPriceValue(joinTotalPrice);
    }

    /**
     * Formats with no decimals behind "￥". `DecimalFormat` rounds half-even by default, so 1280.6
     * shows as "￥1281". `returnIntent` and `writeSP` read the price back by dropping the first
     * character.
     */
    private String getTextStyle(double value) {
        DecimalFormat df = new DecimalFormat("0");
        return "￥" + df.format(value);
    }

    /**
     * Sends the add-to-cart request when a full choice exists; otherwise it shows a toast naming
     * the first missing step, in the order branch, teacher, date, join session (only on the join
     * page), class time.
     */
    private void clickToCar(boolean canToCar) {
        if (canBuy) {
            // Detaching both listeners blocks repeat submits while the request runs. Each failure
            // or dismissal path puts them back.
            buyBt.setOnClickListener(null);
            addToShopCarBt.setOnClickListener(null);
            goToCar = canToCar;
            showProgress("正在加载");
            ApiCaller.addCramSchoolGoodToCar(token, sessId, courseId,
                    sectionId, joinCourseId, addShopCarHandler);
        } else {
        	// With every id set but `canBuy` still false and no missing section or join session,
        	// no toast is shown.
        	if (branchId == null || "".equals(branchId)) {
                showToast("未选择校区");
            } else {
            	if (teacherId == null || "".equals(teacherId)) {
            		showToast("未选择老师");
    			} else {
    				if (timeId == null || "".equals(timeId)) {
    					showToast("未选择开课日期");
    	            } else {
    	            	if (inJoinClassView && (joinCourseId == null || "".equals(joinCourseId))) {
    	            		showToast("未选择插班课程");
    					} else if (sectionId == null || "".equals(sectionId)) {
    						showToast("未选择上课时间");
    					}
    	            }
    			}
            }
        }
    }

    /**
     * Keeps a single progress dialog. A second call dismisses it and shows it again with the new
     * message, so overlapping requests never stack dialogs.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        } else {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Dismissing only when showing lets every handler call this without checking whether a dialog
     * exists.
     */
    private void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Enables or disables both purchase buttons together and logs the new state.
     */
    private void setBuyBtsStatus(boolean status) {
        Logger.getLogger().e("status:" + status);
        buyBt.setEnabled(status);
        addToShopCarBt.setEnabled(status);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Token and session id are reread on every start, because the cart handler and other
        // screens can update them in the app settings.
        token = MSApp.getInstance().appSettings.token;
        sessId = MSApp.getInstance().appSettings.sessId;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the page, first handing the choice back to the caller and saving it when `canBuy` is
     * true. "class_id" carries `sectionId` and "section_id" carries `joinCourseId`.
     */
    private void returnIntent(boolean toCar) {
        if (canBuy) {
            Intent intent = new Intent();
            intent.putExtra("branch_name", branchName);
            intent.putExtra("section_name", sectionName);
            intent.putExtra("time_name", timeName);
            intent.putExtra("teacher_name", teacherName);
            intent.putExtra("class_id", sectionId);
            intent.putExtra("section_id", joinCourseId);
            intent.putExtra("load", toCar);
            // The price is parsed from the label without its "￥", so it is the rounded amount the
            // user saw.
            intent.putExtra("price", Double.parseDouble(newPriceTv.getText().toString().substring(1)));
            writeSP();
            setResult(RESULT_CODE, intent);
        }
        onBackPressed();
    }
    
    /**
     * Hides the side area as the page leaves so it does not show during the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftView.setVisibility(View.INVISIBLE);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    
    /**
     * Stores a list under `filterName` as Base64 text of Java serialization. If serialization
     * fails, the key is not written and any previously saved value stays.
     */
    private void writePreferences(Editor editor, ArrayList<? extends ClassFilter> objList, String filterName) {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        String encodeStr = "";
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(objList);
            encodeStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            editor.putString(filterName, encodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same encoding for string lists. The parameter order is swapped so the two overloads differ
     * after type erasure, since both lists erase to `ArrayList`.
     */
    private void writePreferences(Editor editor, String filterName, ArrayList<String> objList) {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        String encodeStr = "";
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(objList);
            encodeStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            editor.putString(filterName, encodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Saves the lists, picked ids, names, branch and area positions, and prices in a preference
     * file named after the course, so each course restores only its own choice.
     */
    private void writeSP() {
    	SharedPreferences sp = getSharedPreferences("cs_filter_" + courseId, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        
        writePreferences(editor, areaList, "cs_areas");
        writePreferences(editor, branchList, "cs_branchs");
        editor.putString("cs_branch_id", branchId);
        editor.putString("cs_branch_name", branchName);
        editor.putInt("cs_branch_position", branchPosition);
        
        writePreferences(editor, sectionList, "cs_sections");
        editor.putString("cs_section_name", sectionName);
        editor.putString("cs_section_id", sectionId);
        
        writePreferences(editor, teacherList, "cs_teachers");
        writePreferences(editor, "cs_disable_teachers", teacherDisableList);
        editor.putString("cs_teacher_name", teacherName);
        editor.putString("cs_teacher_id", teacherId);
        
        writePreferences(editor, timeList, "cs_times");
        editor.putString("cs_time_name", timeName);
        editor.putString("cs_time_id", timeId);
        editor.putInt("cur_position", currentAreaPosition);
        // If the label cannot be parsed as a number, a price of 0 is saved.
        double v = 0;
        try {
        	v = Double.parseDouble(newPriceTv.getText().toString().substring(1));
		} catch (NumberFormatException e) {
			
		}
        editor.putFloat("price", (float) v);
        editor.putFloat("other_price", (float) otherPrice);
        editor.commit();
    }
    
    /**
     * Decodes a string list saved by `writePreferences`; a missing key or a decoding failure
     * yields an empty list.
     */
    private ArrayList<String> readPreferencesString(SharedPreferences sp, String filterName) {
    	ArrayList<String> filters = new ArrayList<String>();
    	String decodeStr = sp.getString(filterName, "");
        if (!"".equals(decodeStr)) {
            byte[] base64 = Base64.decode(decodeStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(base64);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bis);
                filters = (ArrayList<String>) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filters;
    }
    
    /**
     * Decodes a filter list saved by `writePreferences`. Deserialization restores the stored
     * element class, so the time list comes back as `BeginTimeFilter` entries. A missing key or a
     * failure yields an empty list.
     */
    private ArrayList<? extends ClassFilter> readPreferences(SharedPreferences sp, String filterName) {
    	ArrayList<ClassFilter> filters = new ArrayList<ClassFilter>();
    	String decodeStr = sp.getString(filterName, "");
        if (!"".equals(decodeStr)) {
            byte[] base64 = Base64.decode(decodeStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(base64);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bis);
                filters = (ArrayList<ClassFilter>) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                filters = new ArrayList<ClassFilter>();
            }
        }
        return filters;
    }
    
    /**
     * Loads the saved lists into the fields and returns true only if the area, branch, teacher and
     * section lists are all non-empty. Only then are ids, names, positions and prices restored.
     */
    private boolean readSP() {
    	boolean z = false;
    	SharedPreferences sp = getSharedPreferences("cs_filter_" + courseId, Activity.MODE_PRIVATE);
    	
		areaList = (ArrayList<ClassFilter>) readPreferences(sp, "cs_areas");
		branchList = (ArrayList<ClassFilter>) readPreferences(sp, "cs_branchs");
		sectionList = (ArrayList<ClassFilter>) readPreferences(sp, "cs_sections");
		teacherList = (ArrayList<ClassFilter>) readPreferences(sp, "cs_teachers");
		// Time dates are not part of the usability check; an empty time list is handled below
		// instead.
		timeList = (ArrayList<BeginTimeFilter>) readPreferences(sp, "cs_times");

		if (!(areaList.size() == 0 || branchList.size() == 0 || teacherList.size() == 0 || sectionList.size() == 0)) {
			branchName = sp.getString("cs_branch_name", "");
	        branchId = sp.getString("cs_branch_id", branchId);
	        branchPosition = sp.getInt("cs_branch_position", -1);
	        
	        teacherDisableList = readPreferencesString(sp, "cs_disable_teachers");
	        teacherId = sp.getString("cs_teacher_id", "");
	        teacherName = sp.getString("cs_teacher_name", "");
	        // A saved teacher with no saved dates cannot be restored consistently, so the teacher
	        // and time picks are dropped and the user picks the teacher again.
	        if (!"".equals(teacherId) && timeList.size() == 0) {
	        	teacherId = "";
		        teacherName = "";
		        timeId = "";
		        timeName = "";
			} else {
				timeId = sp.getString("cs_time_id", "");
		        timeName = sp.getString("cs_time_name", "");
			}
	        // The class-time grid is shown only when a section id was saved and its list is
	        // non-empty.
	        if (!"".equals(sp.getString("cs_section_id", "")) && sectionList.size() != 0) {
				sectionLayout.setVisibility(View.VISIBLE);
				sectionTv.setVisibility(View.INVISIBLE);
				sectionId = sp.getString("cs_section_id", "");
	            Logger.getLogger().e(sectionId);
	            sectionName = sp.getString("cs_section_name", "");
			}
	        currentAreaPosition = sp.getInt("cur_position", 0);
	        setPriceValue(sp.getFloat("price", 0));
	        otherPrice = sp.getFloat("other_price", 0);
			z = true;
		}
		return z;
    }
    
    /** 处理按下返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the join page first, and only finishes from the filter page. Other keys
        // go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (inJoinClassView) {
                showPrev();
            } else {
                returnIntent(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the base class's network receiver; while the network error view is shown, both
     * purchase buttons are disabled.
     */
    @Override
    public void changeNetworkErrorViewToShow(boolean status) {
        setBuyBtsStatus(!status);
    }

	/**
	 * The side area acts like Back; the buy button adds to the cart and opens it; the cart button
	 * adds and then offers checkout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cramschool_second_transparent_view:
			// Disabled first to ignore repeated taps. It is enabled again only when going back
			// from the join page, since otherwise the activity is closing.
			leftView.setEnabled(false);
			if (inJoinClassView) {
				showPrev();
				leftView.setEnabled(true);
			} else {
				returnIntent(false);
			}
			break;
		case R.id.cramschool_second_buy_bt:
			clickToCar(true);
			break;
		case R.id.cramschool_second_shopping_bt:
			clickToCar(false);
			break;
		}
	}

}
