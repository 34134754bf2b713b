/*
 * Binds a list of MPart posts to list rows and puts an ad row at positions 10, 20, 30 and so on,
 * so list positions and data indices differ after the first ten rows. getView sends each position
 * either to an ad row, whose container gets a banner, or to an item row. An item row's image size
 * comes from the post's stored height and the static screen size in MoFangApplication. Item rows
 * wire taps for favouriting, liking, opening pictures, comments and sharing, which read and write
 * per-post history records through MoFangApplication.application.manager. setData and addData
 * replace or extend the backing list and refresh the list.
 */
package com.selnevo.app114.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app114.Constant;
import com.selnevo.app114.MoFangApplication;
import com.selnevo.app114.R;
import com.selnevo.app114.activity.PictureReadActivity;
import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.http.HttpClients;
import com.selnevo.app114.util.AdUtil;
import com.selnevo.app114.util.CommentUtil;
import com.selnevo.app114.util.DisplayUtil;
import com.selnevo.app114.util.ThreadPoolUtils;
import com.selnevo.app114.widget.RoundImageView;
import com.selnevo.app114.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;

public class MpartListAdapter extends BaseContentAdapter
{
    /**
     * Used for inflation, resources and Picasso, and cast to Activity for ads, sharing and the
     * comment screen, so ad and item rows need an Activity context.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Backing list. setData keeps the list it is given rather than a copy, so a caller's later
     * changes to that list show here after the next refresh.
     */
    ArrayList<MPart> parts=new ArrayList<MPart>();
    public MpartListAdapter(Context context)
    {
        this.context = context;
        inflater=LayoutInflater.from(context);
    }
    /**
     * Java integer division truncates toward zero, so with 0 or 1 items (size-2)/9 is 0 and no ad
     * row is counted.
     */
    @Override
    public int getCount()
    {
        // Rows 10, 20, 30 ... hold ad slots, each with an item after it: one after the first ten
        // items, then one after every nine more. 25 items give 2 ad rows and a count of 27.
        return parts.size()+(parts.size()-2)/9;
    }
    
    @Override
    public Object getItem(int position)
    {
        
        // Undoes the ad offset: below row 10 the position is the index, and after that one is
        // subtracted for each ad row passed. Row 11 gives item 10 and row 21 gives item 19. An ad
        // row such as 10 maps to the item before it, 9.
        return parts.get(position<10?position:position-position/10);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        final Holder holder;
        // Rows are recycled. A new row is inflated and its child views are cached in a Holder tag
        // only when convertView is null; a reused row takes its Holder from the tag. So every
        // visibility, listener and image below must be set again on each bind.
        if(convertView==null){
            holder = new Holder();
            convertView  = inflater.inflate(R.layout.my_part_item_layout, null);
            holder.bigImageView=(ImageView)convertView.findViewById(R.id.big_image_view);
            holder.cangImageView=(ImageView)convertView.findViewById(R.id.heart_image);
            holder.commenTextView=(TextView)convertView.findViewById(R.id.comment_num_text);
            holder.commentLayout=(RelativeLayout)convertView.findViewById(R.id.comment_layout);
            holder.contentTextView=(TextView)convertView.findViewById(R.id.text_content);
            holder.dingNumTextView=(TextView)convertView.findViewById(R.id.good_num_text);
            holder.headImageView=(RoundImageView)convertView.findViewById(R.id.head_image_view);
            holder.nameTextView=(TextView)convertView.findViewById(R.id.user_name_text);
            holder.shareImageView=(ImageView)convertView.findViewById(R.id.share_image);
            holder.timeTextView=(TextView)convertView.findViewById(R.id.user_time_text);
            holder.zanLayout=(RelativeLayout)convertView.findViewById(R.id.zan_layout);
            holder.gifIcon=(ImageView)convertView.findViewById(R.id.gif_icon);
            holder.picTypeTuji=(ImageView)convertView.findViewById(R.id.image_type_array);
            holder.picTypeLong=(ImageView)convertView.findViewById(R.id.image_type_long);
            holder.goodPartImage=(ImageView)convertView.findViewById(R.id.good_part_image);
            holder.listAdView=(LinearLayout)convertView.findViewById(R.id.list_ads);
            holder.mnewsItemLayout = (RelativeLayout)convertView.findViewById(R.id.news_item);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        
       
        // Position 0 and any position that is not a multiple of 10 is a post; 10, 20, 30 and so on
        // are ad rows. Each branch sets both the ad container and the item layout, because a
        // recycled row may last have shown the other kind.
        if(position==0||position%10!=0){
            holder.listAdView.setVisibility(View.GONE);
            holder.mnewsItemLayout.setVisibility(View.VISIBLE);
            // Same position-to-index mapping as getItem.
            final MPart part=parts.get(position<10?position:position-position/10);
            holder.timeTextView.setText(part.getDate());
            holder.contentTextView.setText(part.getT());
            holder.nameTextView.setText(part.getForm());
            holder.dingNumTextView.setText(part.getDing());
            holder.commenTextView.setText(part.getCollect());
            // Scales a height given for a 320-unit-wide layout to the real screen width. On a 640
            // px wide screen scale is 2, so a stored value of 150 becomes 300 px.
            float scale =MoFangApplication.screenwidth/320f;
            // Field3 is parsed as a whole number of 320-wide units, and an empty value counts as
            // 1. With scale 2, "120" gives 240 px.
            int picHight =(int) (Integer.valueOf(TextUtils.isEmpty(part.getField3())?"1":part.getField3())*scale);
            // The visible height is clamped between 25 dp and the screen height minus 70 dp.
            int imageViewMaxHight = MoFangApplication.screenheight-DisplayUtil.dip2px(context, 70f);
            int imageViewMinHight = DisplayUtil.dip2px(context, 25f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bigImageView.getLayoutParams();
            layoutParams.width=MoFangApplication.screenwidth;
            // Taller than the cap: the view is held at the cap and the long-image badge shows.
            // With a 1280 px screen height at density 2 the cap is 1140 px, so a scaled 1500 px
            // image is shown 1140 px high.
            if(picHight>imageViewMaxHight){
                layoutParams.height = imageViewMaxHight;
                holder.picTypeLong.setVisibility(View.VISIBLE);
                holder.bigImageView.setBackgroundResource(R.drawable.image_loading);
            }else if(picHight<imageViewMinHight)
            {
                // A zero height is raised to 1 so the Picasso resize below gets a nonzero height.
                // That resize uses picHight, not the clamped view height.
                if(picHight==0){
                    picHight=1;
                }
                layoutParams.height = imageViewMinHight;
                holder.bigImageView.setBackgroundColor(Color.WHITE);
                holder.picTypeLong.setVisibility(View.GONE);
            }else {
                // In range: the view takes the scaled height unchanged.
                layoutParams.height = picHight;
                holder.bigImageView.setBackgroundResource(R.drawable.image_loading);
                holder.picTypeLong.setVisibility(View.GONE);
            }
            holder.bigImageView.setLayoutParams(layoutParams);
            if(part.getField1().equalsIgnoreCase("2")){
                holder.gifIcon.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams gifIconParams = (RelativeLayout.LayoutParams) holder.gifIcon.getLayoutParams();
                // Centres the 30 dp gif badge across the width. On a 720 px wide screen at density
                // 2 the left margin is (720-60)/2 = 330 px.
                gifIconParams.leftMargin=(MoFangApplication.screenwidth-DisplayUtil.dip2px(context, 30f))/2;
                // The gif badge is centred against the unclamped scaled height. For capped or
                // minimum-height images it can therefore sit off the visible image.
                gifIconParams.topMargin=((int) (MoFangApplication.screenwidth/320f*(Integer.valueOf(TextUtils.isEmpty(part.getField3())?"1":part.getField3())))-DisplayUtil.dip2px(context, 30f))/2;
                holder.gifIcon.setLayoutParams(gifIconParams);
            }else {
                holder.gifIcon.setVisibility(View.GONE);  
            }
            // Field2 holds image URLs separated by '^'. More than one URL shows the album badge.
            if(!TextUtils.isEmpty(part.getField2())){
                String[] url_Array=part.getField2().split("\\^");
                if(url_Array.length>1){
                    holder.picTypeTuji.setVisibility(View.VISIBLE);
                }else {
                    holder.picTypeTuji.setVisibility(View.GONE);
                }
            }else {
                holder.picTypeTuji.setVisibility(View.GONE);
            }
            // The bitmap is resized to the full screen width and the unclamped scaled height, then
            // centre-cropped into the view, whose height may be the clamped one. Both image URLs
            // have one host name swapped for another and a size path segment appended: 480 here
            // and 100 for the avatar.
            Picasso.with(context).load(part.getP().replace("app.qlogo.cn", "t3.qlogo.cn")+"/480").resize(MoFangApplication.screenwidth,picHight).centerCrop().into(holder.bigImageView);
            Picasso.with(context).load(part.getFromurl().replace("app.qlogo.cn", "t3.qlogo.cn")+"/100").resize(DisplayUtil.dip2px(context, 50f),DisplayUtil.dip2px(context, 50f)).centerCrop().into(holder.  headImageView);
            // A record under "favrate" means the post is favourited, and the heart icon shows that
            // on each bind.
            if(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "favrate")!=null){
                holder.cangImageView.setImageResource(R.drawable.heart_part_icon_down);
            }else {
                holder.cangImageView.setImageResource(R.drawable.heart_part_icon);
            }
            holder.cangImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                  // The tap queries the store again rather than going by the icon, then toggles
                  // the record and the icon together.
                  if(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "favrate")!=null){
                      MoFangApplication.application.manager.delMPartHistory(part, "favrate");
                      holder. cangImageView.setImageResource(R.drawable.heart_part_icon);
                  }else {
                      MoFangApplication.application.manager.addMPartHistory(part, "favrate");
                      holder. cangImageView.setImageResource(R.drawable.heart_part_icon_down);
                }
            }});
            // The is_ding string of the "nomal" record decides the like tint: "true" tints the
            // icon with the main_bottom colour, and any other value clears it.
            if(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "nomal").getIs_ding().equalsIgnoreCase("true")){
                holder.goodPartImage.setColorFilter(context.getResources().getColor(R.color.main_bottom));
            }else {
                holder.goodPartImage.setColorFilter(Color.TRANSPARENT);
            }
           
          
            holder.zanLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only "true" and "false" are acted on; any other is_ding value makes the tap
                    // do nothing.
                    if(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "nomal").getIs_ding().equalsIgnoreCase("true")){
                        Toast.makeText(context, R.string.ding_already, Toast.LENGTH_SHORT).show();
                    }else if(MoFangApplication.application.manager.quareMPartHistoryById(part.getId(), "nomal").getIs_ding().equalsIgnoreCase("false"))
                    {
                        // The like request is a GET run on the thread pool and its response is not
                        // read. The success toast, counter and stored flag below therefore update
                        // at once, whatever the request's outcome.
                        ThreadPoolUtils.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                String url = MessageFormat.format(Constant.ADD_ITIONAL_OPERATION,
                                        Constant.BASE_URL_STRING, "6", "2", part.getId(), "");
                               HttpClients.doGetBytes(url);
                            }});
                        Toast.makeText(context, R.string.ding_success, Toast.LENGTH_SHORT).show();
                        // The new count is the displayed text plus one, written to both the post
                        // and the view, so a shown "12" becomes "13". The text must be a whole
                        // number or Integer.valueOf throws.
                        part.setDing(""+(Integer.valueOf(holder.dingNumTextView.getText().toString())+1));
                        holder.dingNumTextView.setText(""+(Integer.valueOf(holder.dingNumTextView.getText().toString())+1));
                        
                        // Storing the flag makes later binds and taps treat the post as liked.
                        MoFangApplication.application.manager.updataMPartHistoryIsDing("true", part.getId());
                        holder.goodPartImage.setColorFilter(context.getResources().getColor(R.color.main_bottom));
                    }
                }});
            holder.bigImageView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                     // A tap on the image records the post under "history" whenever field1 is
                     // non-empty. Only types "2" and "3" open the picture reader, with the post's
                     // id, title and classes as extras.
                     if(!TextUtils.isEmpty(part.getField1())){
                         MoFangApplication.application.manager.addMPartHistory(part, "history");
                         if(part.getField1().equalsIgnoreCase("2")||part.getField1().equalsIgnoreCase("3")){
                             Intent intent = new Intent(context, PictureReadActivity.class);   
                             intent.putExtra("partId", part.getId());
                             intent.putExtra("partName", part.getT());
                             intent.putExtra("classes", part.getClasses()); 
                             context.startActivity(intent);
                         }else if(part.getField1().equalsIgnoreCase("10")){
                             
                         }
                     }
                }
            });
            holder.commentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                   // Loads the comment topic keyed by "6_" plus the post id. On success it opens
                   // the comment list with the returned topic id and hot comments, and stores the
                   // post id in MoFangApplication.commentId. A failed load leaves the screen as it
                   // is.
                   MoFangApplication.cyanSdk.loadTopic("6_"+part.getId(), "", "",null, 0, 5,new CyanRequestListener<TopicLoadResp>()
                    {
                        @Override
                        public void onRequestSucceeded(TopicLoadResp resp)
                        {
                            CommentUtil.gotoCommentListActivity((Activity) context, resp.topic_id, part.getT(), resp.hots);
                            MoFangApplication.commentId=part.getId();
                        }
                        @Override
                        public void onRequestFailed(CyanException e)
                        {
                        }
                    });
                }
            });
            holder.shareImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the share menu with the title, a details-page link built from the base
                    // URL and post id, the same 480 image URL, the content view as anchor, and a
                    // Handler on the main looper.
                    MenuUtils.getinstenes().initPopuWindows((Activity)context, part.getT(), Constant.BASE_URL_HEAD+"/m/detail/partdetails.aspx?id="+part.getId(), part.getP().replace("app.qlogo.cn", "t3.qlogo.cn")+"/480", ((Activity)context).findViewById(R.id.new_content), new Handler(context.getMainLooper()));
                }
            });
         }else {
            holder.listAdView.setVisibility(View.VISIBLE);
            holder.mnewsItemLayout.setVisibility(View.GONE);
             // A banner is added only when the show_list_ad string is not "0". A new AdUtil runs
             // on every bind of an ad row, reused rows included.
             if(!context.getString(R.string.show_list_ad).equalsIgnoreCase("0"))
             new AdUtil(holder.listAdView,(Activity)context).addBanner();
        }
          return convertView;
    }
    
    @Override
    public ArrayList<MPart> getData()
    {
        // Recreates the list when it is null, so callers get a list rather than null.
        if(parts==null){parts=new ArrayList<MPart>();}
        return parts;
    }
    @Override
    public void setData(ArrayList<?> data)
    {
        // Null clears the list. A non-null list is cast without checking its element types and
        // kept as the backing list itself.
        parts=data==null?new ArrayList<MPart>():(ArrayList<MPart>)data;
        notifyDataSetChanged();
    }
    @Override
    public void addData(ArrayList<?> data)
    {
        data=data==null?new ArrayList<MPart>():data;
        // New items go after the existing ones, and the ad offsets in getCount and getView then
        // apply to the longer list.
        parts.addAll((ArrayList<MPart>)data);
        notifyDataSetChanged();
    }
    
    /**
     * Caches a row's child views, found once per inflated row and kept in its tag.
     */
    class Holder{
        ImageView headImageView,cangImageView,shareImageView,bigImageView,gifIcon,picTypeTuji,picTypeLong,goodPartImage;
        TextView nameTextView,timeTextView,contentTextView,dingNumTextView,commenTextView;
        RelativeLayout commentLayout,zanLayout,mnewsItemLayout;
        LinearLayout listAdView;
    }
    
}
