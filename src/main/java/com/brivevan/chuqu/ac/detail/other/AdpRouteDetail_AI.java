/*
 * Shows one day of a route in a RecyclerView framed by a caller-supplied header view and footer
 * view. setLs keeps the full mixed list of RouteDayBean markers and POIBean stops, and setDayI
 * fills the working list with only the items after the chosen day's marker, up to the next marker.
 * Adapter position is working-list index plus one: the header is at 0 and the footer is last. Stop
 * rows show a start, end or number badge and switch between a card with an image pager and a
 * compact preview according to isDetailOrList. Taps open POIDetailAc unless isPreview is set, and
 * a yeDian stop without a valid id is first sent to the server.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteDayBean;
import com.brivevan.chuqu.bean.StationGapBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdpRouteDetail_AI extends AdpRouteDetail_Base {
    /**
     * Row types returned by getItemViewType; onCreateViewHolder uses them to choose the header
     * view, the footer view or a layout to inflate.
     */
    public static final int Type_Header = 0;
    public static final int Type_Footer = 1;
    public static final int Type_Normal = 2;
    public static final int Type_Day = 3;
    /**
     * Working list for the selected day: the items between that day's RouteDayBean and the next
     * marker, never the markers themselves.
     */
    private List list = new ArrayList();
    /**
     * Only read after setLs; setDayI rebuilds list from it, and getLastPOI_index looks at its
     * final element.
     */
    private List allList;//原本的所有list(day,POI)
    private Activity ac;
    /**
     * Changed through setMode; it selects which of the two branches of the stop binding runs.
     */
    public boolean isDetailOrList = true;
    /**
     * Fixed at construction; when true, row taps are ignored in onClick.
     */
    public boolean isPreview = false;
    /**
     * Returned as they are by onCreateViewHolder, not inflated.
     */
    private View header, footer;


    @Override
    public void setLs(List l) {
        // setDayI(0) then rebuilds list and notifies again, so each new list first shows the day
        // whose marker has day 0.
        this.allList = l;
        notifyDataSetChanged();
        setDayI(0);
    }

    /**
     * @param is true:详细列表; false:列表预览
     */
    @Override
    public void setMode(boolean is) {
        this.isDetailOrList = is;
        notifyDataSetChanged();
    }

    /**
     * @param day 需要展示的day,{@link RouteDayBean#day}
     */
    public void setDayI(int day) {
        // Clearing first means an empty allList, or a day that is not found, leaves only the
        // header and footer.
        list.clear();
        if (ZUtil.isEmpty(allList)) {
            notifyDataSetChanged();
            return;
        }
        boolean has = false;//不要写到for最前面
        // Trace: for [Day0, A, B, Day1, C] and day 1, A and B are skipped, Day1 sets has, and C is
        // copied, giving [C]; for day 0 the result is [A, B], because Day1 stops the loop.
        for (Object o : allList) {
            if (!(o instanceof RouteDayBean)) {
                if (has)
                    list.add(o);
                continue;
            }
            RouteDayBean dayBean = (RouteDayBean) o;
            int dayNo = dayBean.day;
            // Checked before the match so that any marker after the chosen one ends the copy; with
            // duplicate day numbers only the first run is taken.
            if (has)
                break;

            if (!has && dayNo == day)
                has = true;
        }
        notifyDataSetChanged();
    }


    /**
     * isPreview is fixed here; the three-argument constructor passes false.
     */
    public AdpRouteDetail_AI(Activity a, View header, View footer, boolean isPreview) {
        this.ac = a;
        this.header = header;
        this.footer = footer;
        this.isPreview = isPreview;
    }

    public AdpRouteDetail_AI(Activity a, View header, View footer) {
        this(a, header, footer, false);
    }


    public boolean hasHeader() {
        return header != null;
    }

    @Override
    public int getItemViewType(int i) {
        int type = Type_Normal;
        // For a working list of 3 items the count is 5: position 0 is the header, 4 is the footer,
        // and 1 to 3 map to list indexes 0 to 2.
        if (i == 0)//header
            type = Type_Header;
        else if (i == getItemCount() - 1)//footer
            type = Type_Footer;
        else {
            Object o = list.get(i - 1);
            if (o instanceof RouteDayBean) {
                type = Type_Day;
            }
        }

        return type;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Normal and day rows are inflated with attachToRoot false, while the header and footer
        // come from the caller's views.
        View v = null;
        switch (i) {
            case Type_Header:
                v = header;
                break;
            case Type_Footer:
                v = footer;
                break;
            case Type_Normal:
                v = LayoutInflater.from(ac).inflate(R.layout.routed_item, parent, false);
                break;
            case Type_Day:
                v = LayoutInflater.from(ac).inflate(R.layout.routed_day_item, parent, false);
                break;
        }
        return new BarHolder(v);
    }

    /**
     * Reads the last element of the whole allList across all days, not of the shown day, and
     * yields 0 when that element is not a POIBean.
     */
    private int getLastPOI_index() {
        Object o = ZUtil.getLastB(allList);
        int index = 0;
        if (o instanceof POIBean) {
            POIBean b = (POIBean) o;
            index = b.index;
        }
        return index;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds only this adapter's BarHolder.
        BarHolder b = (BarHolder) viewHolder;

        int type = getItemViewType(position);
        switch (type) {
            case Type_Header:
            case Type_Footer:
                break;
            case Type_Day: {
                int pos = position - 1;//减去header
                RouteDayBean dayBean = (RouteDayBean) list.get(pos);
                ZUtil.setTv(b.tvName, dayBean.addr);
                ZUtil.setTv(b.tvDay, "DAY " + dayBean.getDayStr());
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) b.vLine.getLayoutParams();
                // The first item gets a top margin of half the day-row height and every other item
                // gets 0; the explicit 0 matters because holders are recycled.
                p.topMargin = pos == 0 ? ZUtil.getDimen(R.dimen.routeD_item_day_h) / 2 : 0;
                break;
            }
            case Type_Normal: {
                int pos = position - 1;//减去header
                POIBean poiBean = (POIBean) list.get(pos);

                // Index 0 shows "起" (start), the index equal to the last POI's index shows "终"
                // (end), and any other index shows its number; start wins when both match.
                boolean isQiDian = poiBean.index == 0;
                boolean isZhongDian = getLastPOI_index() == poiBean.index;
                boolean selected = isQiDian || isZhongDian;
                String items = "" + poiBean.index;
                if (isQiDian) {
                    items = "起";
                    ZUtil.setTv(b.tvTag, R.string.route_routeQiDian);
                } else if (isZhongDian) {
                    items = "终";
                    ZUtil.setTv(b.tvTag, R.string.route_routeZhongDian);
                } else
                    ZUtil.setTv(b.tvTag, poiBean.getTagsStr());
                ZUtil.setTv(b.tvNO, items);

                StationGapBean gap = poiBean.gap;
                // While gap is null the text falls back to the rt_get_distime_ing string.
                String str = gap == null ? ZUtil.getString(R.string.rt_get_distime_ing) : gap.getStr_disGap();
                // The compact mode hides the card and puts the gap text in tvTag, replaced by the
                // start or end label on those stops, which overwrites the tag chosen above.
                if (!isDetailOrList) {//列表预览模式
                    ZUtil.showOrGone(b.cd, false);

                    if (isQiDian)
                        str = ZUtil.getString(R.string.route_routeQiDian);
                    else if (isZhongDian)
                        str = ZUtil.getString(R.string.route_routeZhongDian);

                    ZUtil.setTv(b.tvTag, str);
                    b.tvTag.setSelected(!isDetailOrList);
                    ZUtil.showOrGone(b.tvDisTime, false);
                } else {//卡片预览
                    ZUtil.setTv(b.tvDisTime, str);
                    // The distance and time text is hidden only for the start stop.
                    ZUtil.showOrGone(b.tvDisTime, !isQiDian);
                    // The tag is highlighted only on the start and end stops.
                    b.tvTag.setSelected(selected);
                    ZUtil.setTv(b.tvName, poiBean.getNameOrAddr());
                    b.pgMatch.setProgress(poiBean.getMatchPer_100());
                    ZUtil.showOrGone(b.pgMatch, poiBean.hasMatch());

                    // The nested pager gets this stop's images and the counter text restarts at
                    // "1/n"; onPageChange updates it as pages change.
                    b.adp.setLs(poiBean.getImgs());
                    ZUtil.setTv(b.tvImgI, "1/" + poiBean.getImgCnt());
                    ZUtil.showOrGone(b.cd, poiBean.hasImg());

                    //设置终点的距离line
                    ZUtil.setHeightPx(b.vLine, isZhongDian ? ZUtil.getDimen(R.dimen.routeD_item_no_mT) : -1);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // list is initialised and only cleared, never set to null, so an empty day still yields 2
        // rows for the header and footer.
        return ZUtil.getSize(list) + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BarHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView tvDay, tvName, tvNO, tvTag, tvDisTime, tvImgI;
        public ProgressBar pgMatch;
        public View vLine;
        public CardView cd;
        public ViewPager vp;
        /**
         * Created only when the row view contains vp_it; holders without that pager keep it null.
         */
        private AdpImgs adp;


        BarHolder(View convertView) {
            super(convertView);
            tvDay = convertView.findViewById(R.id.tvDay);
            tvName = convertView.findViewById(R.id.tvName);
            vLine = convertView.findViewById(R.id.vLine);

            cd = convertView.findViewById(R.id.cd);
            tvNO = convertView.findViewById(R.id.tvNO);
            tvTag = convertView.findViewById(R.id.tvTag);
            tvDisTime = convertView.findViewById(R.id.tvDisTime);
            pgMatch = convertView.findViewById(R.id.pgMatch);
            vp = convertView.findViewById(R.id.vp_it);
            tvImgI = convertView.findViewById(R.id.tvImgI);
            if (vp != null) {
                adp = new AdpImgs(ac, new IOnInnerClick() {
                    @Override
                    public void onClickItem(View view, int pos) {
                        // getPos subtracts the header, so NO_POSITION (-1) gives -2 and the header
                        // gives -1, and both are rejected.
                        if (getPos() < 0) return;
                        // Any image tap opens the detail of the stop that owns the pager,
                        // whichever image was tapped.
                        POIBean poiBean = (POIBean) list.get(getPos());
                        POIDetailAc.toAc(ac, poiBean);

                    }
                });
                vp.setAdapter(adp);
                vp.addOnPageChangeListener(onPageChange);
            }
            convertView.setOnClickListener(this);
        }

        private int getPos() {
            return getAdapterPosition() - 1;
        }

        /**
         * As a field initializer this runs after super() and before the rest of the constructor
         * body, so it is already set when addOnPageChangeListener is called.
         */
        private AbsOnPageChange onPageChange = new AbsOnPageChange() {
            @Override
            public void onPageSelected(int arg0) {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Only POIBean stop rows update the counter; the header, footer and day rows
                // return early.
                if (AdpRouteDetail_AI.this.getItemViewType(pos) != Type_Normal)
                    return;
                Object o = list.get(pos - 1);
                if (!(o instanceof POIBean))
                    return;
                POIBean poiBean = (POIBean) o;
                // arg0 counts from zero and the counter shows one-based pages: page index 2 of 5
                // images reads "3/5".
                ZUtil.setTv(tvImgI, (arg0 + 1) + "/" + poiBean.getImgCnt());
            }
        };


        public void onClick(View v) {
            if (isPreview)//如果是预览模式,不响应事件!
                return;
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            int tp = AdpRouteDetail_AI.this.getItemViewType(pos);
            // Header, footer and day rows ignore taps; for stop rows, pos - 1 is the working-list
            // index.
            if (tp != Type_Normal)
                return;
            Object o = list.get(pos - 1);
            if (!(o instanceof POIBean))
                return;
            int id = v.getId();
            switch (id) {
                case R.id.loItem:
                    POIBean b = (POIBean) o;
                    // A yeDian stop whose id is not valid goes through the server first; every
                    // other stop opens its detail page directly.
                    if (b.isYeDian() && !b.isValidID()) {
                        reqAddYedian(b);
                    } else
                        POIDetailAc.toAc(ac, b);
                    break;
            }
        }

        /**
         * 当临时添加的野点需要请求服务器生成真实id后才能进入详情页,
         * 其他时候当id为空或者为临时id时不需要重新请求
         */
        private void reqAddYedian(POIBean b) {
            // Only success is handled: the reply is parsed into a POIBean that opens the detail
            // page, and its id is then copied into the list's bean so that bean holds the server
            // id afterwards.
            ZNetImpl.addYeDian(b, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject object) {
                    POIBean b2 = ZJson.parse(object.toString(), POIBean.class);
                    POIDetailAc.toAc(ac, b2);
                    b.id=b2.id;
                }
            });
        }
    }

}
