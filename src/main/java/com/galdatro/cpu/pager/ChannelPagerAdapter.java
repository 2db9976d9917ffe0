/*
 * Supplies the channel tabs of a pager from a fixed list of title and URL pairs built in the
 * constructor, where a channel's list position is its tab position. getFragments turns each URL
 * into a fragment through FragmentFactory, and getPageTitle reads the title at the same index, so
 * titles and pages stay aligned.
 */
package com.galdatro.cpu.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galdatro.cpu.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表的{@link ArrayPagerAdapter}
 */
public class ChannelPagerAdapter extends ArrayPagerAdapter {

    /**
     * Filled once in the constructor and never changed afterward, so its size fixes the page
     * count.
     */
    private List<Channel> channels = new ArrayList<Channel>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
	    // 24 channels in display order; inserting or moving one shifts every later tab index.
	    channels.add(new Channel("推荐", "https://cpu.baidu.com/1022/YOUR_CPU_APP_ID?scid=64087"));
	    channels.add(new Channel("小说", "https://cpu.baidu.com/1097/YOUR_CPU_APP_ID?scid=93691"));
	    channels.add(new Channel("娱乐", "https://cpu.baidu.com/1001/YOUR_CPU_APP_ID?scid=64088"));
	    channels.add(new Channel("体育", "https://cpu.baidu.com/1002/YOUR_CPU_APP_ID?scid=64090"));
	    channels.add(new Channel("热点", "https://cpu.baidu.com/1021/YOUR_CPU_APP_ID?scid=64089"));
	    channels.add(new Channel("美女", "https://cpu.baidu.com/1024/YOUR_CPU_APP_ID?scid=64091"));
	    channels.add(new Channel("本地", "https://cpu.baidu.com/1080/YOUR_CPU_APP_ID?scid=64096"));
	    channels.add(new Channel("视频", "https://cpu.baidu.com/1033/YOUR_CPU_APP_ID?scid=64092"));
	    channels.add(new Channel("搞笑", "https://cpu.baidu.com/1025/YOUR_CPU_APP_ID?scid=64093"));
	    channels.add(new Channel("时尚", "https://cpu.baidu.com/1009/YOUR_CPU_APP_ID?scid=64094"));
	    channels.add(new Channel("财经", "https://cpu.baidu.com/1006/YOUR_CPU_APP_ID?scid=64095"));
	    channels.add(new Channel("房产", "https://cpu.baidu.com/1008/YOUR_CPU_APP_ID?scid=64101"));
	    channels.add(new Channel("女人", "https://cpu.baidu.com/1034/YOUR_CPU_APP_ID?scid=64099"));
	    channels.add(new Channel("健康", "https://cpu.baidu.com/1043/YOUR_CPU_APP_ID?scid=64097"));
	    channels.add(new Channel("母婴", "https://cpu.baidu.com/1042/YOUR_CPU_APP_ID?scid=64098"));
	    channels.add(new Channel("萌萌哒", "https://cpu.baidu.com/1065/YOUR_CPU_APP_ID?scid=64100"));
	    channels.add(new Channel("科技", "https://cpu.baidu.com/1013/YOUR_CPU_APP_ID?scid=64105"));
	    channels.add(new Channel("生活", "https://cpu.baidu.com/1035/YOUR_CPU_APP_ID?scid=64103"));
	    channels.add(new Channel("游戏", "https://cpu.baidu.com/1040/YOUR_CPU_APP_ID?scid=64104"));
	    channels.add(new Channel("动漫", "https://cpu.baidu.com/1055/YOUR_CPU_APP_ID?scid=64106"));
	    channels.add(new Channel("汽车", "https://cpu.baidu.com/1007/YOUR_CPU_APP_ID?scid=64102"));
	    channels.add(new Channel("手机", "https://cpu.baidu.com/1005/YOUR_CPU_APP_ID?scid=64108"));
	    channels.add(new Channel("猎奇", "https://cpu.baidu.com/1089/YOUR_CPU_APP_ID?scid=93689"));
	    channels.add(new Channel("旅游", "https://cpu.baidu.com/1093/YOUR_CPU_APP_ID?scid=93690"));
    }

    @Override
    protected Fragment[] getFragments() {
        // Builds a fresh array on each call, calling FragmentFactory.newInstance once per channel;
        // because getCount and getItem both call this, each of them produces a full set of 24.
        Fragment[] fragments = new Fragment[channels.size()];
        for (int index = 0; index < fragments.length; index ++) {
            fragments[index] = FragmentFactory.newInstance(channels.get(index).getUrl());
        }
        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be between 0 and 23; outside that range the list throws
        // IndexOutOfBoundsException.
        return channels.get(position).getTitle();
    }

    /**
     * Unchanged after construction, since both fields have only getters.
     */
    public class Channel {

        private String title;
        private String url;

        public Channel(String title,String url) {
            this.title = title;
            this.url = url;
        }

	    public String getUrl() {
		    return url;
	    }

	    public String getTitle() {
		    return title;
	    }
    }

}
