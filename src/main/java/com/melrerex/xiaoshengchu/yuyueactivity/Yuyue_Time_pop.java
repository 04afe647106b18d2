/*
 * Shows a focusable bottom-style popup with two lists, one of dates and one of time sections, and
 * reports the chosen pair to the caller's Handler. The four selection fields are shared by the two
 * list click listeners and the confirm button. Whichever of them finds both a date and a section
 * chosen sends a Message with what set to 3 and a Bundle holding the names and ids. An empty name
 * string means "not chosen yet". Releasing a touch above the panel dismisses the window.
 */
package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.model.Yuyue_datelist;
import com.melrerex.xiaoshengchu.model.Yuyue_sectionlist;

import java.util.ArrayList;
import java.util.List;

public class Yuyue_Time_pop extends PopupWindow {
    private Button btn_cancel, btn_yes;  
    private View mMenuView;  
    private ListView listView1,listView2;
    private Button makesure;
    private String dataname="";
    private String datanameid="";
    private String sectionname="";
    /**
     * Stays 0 until a section is picked, so it is only meaningful once sectionname is non-empty.
     */
    private int sectionnameid;
    private Context context;
    private Handler myHandler;
    private TextView textView1;
    
    private List<Yuyue_sectionlist> sectionlist=new ArrayList<Yuyue_sectionlist>();
    
    private List<Yuyue_datelist> datalist=new ArrayList<Yuyue_datelist>();
    
    private List<String> strsection=new ArrayList<String>();
    private List<String> strdata=new ArrayList<String>();
    
    
    /**
     * Stores both lists by plain assignment, so list position N in the adapters maps straight to
     * element N here.
     */
    public Yuyue_Time_pop(Activity mcontext,List<Yuyue_sectionlist> msection_list,List<Yuyue_datelist> mdate_list,Handler mmyHandler){  
        super(mcontext);
        context=mcontext;
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.yuyue_time_pop_layout, null);  
        sectionlist=msection_list;
        datalist=mdate_list;
        myHandler=mmyHandler;
        makesure=(Button) mMenuView.findViewById(R.id.makesure_btn);
        listView1=(ListView) mMenuView.findViewById(R.id.listView1);
        listView2=(ListView) mMenuView.findViewById(R.id.listView2);
        // These must run after the findViewById calls above, because both call setAdapter on
        // listView1 and listView2.
        initdata();
        initsection();
        
        makesure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date is checked before the section, so with nothing chosen only the date
				// prompt appears.
				if(dataname.equals("")) {
					Toast mToast=Toast.makeText(context, "请选择具体时间", Toast.LENGTH_LONG);  
		            mToast.show(); 
				}else if(sectionname.equals("")) {
					Toast mToast=Toast.makeText(context, "请选择具体时段", Toast.LENGTH_LONG);  
		            mToast.show(); 
				}else {
					// The receiving Handler must read these same keys; the Bundle is built
					// identically in both list listeners.
					Message msg=new Message();
					msg.what=3;
					Bundle bundle=new Bundle();
					bundle.putString("dataname", dataname);
					bundle.putString("datanameid", datanameid);
					bundle.putString("sectionname", sectionname);
					bundle.putInt("sectionnameid", sectionnameid);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				}
			}
		});
        
        
         
        //设置弹出窗体的View  
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        //设置弹出窗体可点击  
        this.setFocusable(true);  
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.main_menu_animstyle);  
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xb0000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
              
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                  
                // The top of pop_layout, taken relative to mMenuView, marks where the panel
                // starts. A release with y above it lands in the translucent area. For example,
                // with the top at 400 px, a release at y=120 dismisses the window.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }                 
                // Consumes every touch, including those inside the panel area of mMenuView.
                return true;  
            }  
        });  
  
    }

	/**
	 * Builds strdata in the same order as datalist, so a tap on row 2 reads datalist.get(2).
	 */
	private void initdata() {
		for(int i=0;i<datalist.size();i++) {
			String name=datalist.get(i).getName();
			strdata.add(name);
		}
		listView1.setAdapter(new ArrayAdapter(context,android.R.layout.simple_list_item_1,strdata));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Yuyue_Time_pop.this.dataname=datalist.get(arg2).getName();
				Yuyue_Time_pop.this.datanameid=datalist.get(arg2).getValue();
				// The AdapterView's tag holds the row view highlighted last, so only one row stays
				// grey at a time.
				if(arg0.getTag()!=null) {
					((View)arg0.getTag()).setBackgroundDrawable(null);
				}
				arg0.setTag(arg1);
				
			    arg1.setBackgroundColor(0xff888888);
			    // Sends as soon as both picks exist, without waiting for confirm. Changing either
			    // pick later, or pressing confirm, sends another message.
			    if(!Yuyue_Time_pop.this.sectionname.equals("")) {
			    	Message msg=new Message();
					msg.what=3;
					Bundle bundle=new Bundle();
					bundle.putString("dataname", dataname);
					bundle.putString("datanameid", datanameid);
					bundle.putString("sectionname", sectionname);
					bundle.putInt("sectionnameid", sectionnameid);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
			    }
			  
			}
		});
		
	}

	/**
	 * Mirrors initdata for sections, except that the id comes from getId as an int rather than
	 * getValue.
	 */
	private void initsection() {
	
		for(int i=0;i<sectionlist.size();i++) {
			String name=sectionlist.get(i).getName();
			
			strsection.add(name);
		}
		listView2.setAdapter(new ArrayAdapter(context,android.R.layout.simple_list_item_1,strsection));
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Yuyue_Time_pop.this.sectionname=sectionlist.get(arg2).getName();
				Yuyue_Time_pop.this.sectionnameid=sectionlist.get(arg2).getId();
				if(arg0.getTag()!=null) {
					((View)arg0.getTag()).setBackgroundDrawable(null);
				}
				arg0.setTag(arg1);
			    arg1.setBackgroundColor(0xff888888);
			    // The date must already be chosen for this tap to send the combined selection.
			    if(!Yuyue_Time_pop.this.dataname.equals("")) {
			    	Message msg=new Message();
					msg.what=3;
					Bundle bundle=new Bundle();
					bundle.putString("dataname", dataname);
					bundle.putString("datanameid", datanameid);
					bundle.putString("sectionname", sectionname);
					bundle.putInt("sectionnameid", sectionnameid);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
			    }
			}
		});
	}  
   
}
