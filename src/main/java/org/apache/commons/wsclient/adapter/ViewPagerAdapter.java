/*
 * Pager adapter backed by a list of AbstractFragment pages; getItem and getCount read that list
 * directly.
 */
package org.apache.commons.wsclient.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {  
    private List<AbstractFragment> fragments=new ArrayList<AbstractFragment>();  
    private FragmentManager manager;
    public ViewPagerAdapter(FragmentManager fm,List<AbstractFragment> fragments,FragmentManager manager) {  
        super(fm);  
        this.fragments=fragments; 
        this.manager=manager;
    }  
    @Override  
    public AbstractFragment getItem(int position) {  
    	return fragments.get(position);  
    }  
    @Override  
    public  int getCount() {  
    	return fragments.size();  
    }  
    /**
     * Before the list is swapped, every old fragment is removed in one transaction that runs at
     * once through executePendingTransactions. The pager then builds pages from the new list on
     * notifyDataSetChanged. Removal uses the manager passed separately to the constructor, not the
     * one given to super.
     */
    public void setFragments(List<AbstractFragment> fragments) {
		 if(this.fragments != null){
	         FragmentTransaction ft = manager.beginTransaction();
	            for(AbstractFragment f:this.fragments){
	                ft.remove(f);
	            }
	            ft.commit();
	            manager.executePendingTransactions();
	        }
	     this.fragments = fragments;
	     notifyDataSetChanged();
	} 
}
