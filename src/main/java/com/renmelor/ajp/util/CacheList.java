/*
 * An ArrayList that can be refilled from a list or an array, either replacing its contents or,
 * through setList, appending to them. getValues returns the list itself, not a copy.
 */
package com.renmelor.ajp.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheList <T>  extends ArrayList < T > implements Serializable {

	private static final long serialVersionUID = 1L;


	public List<T> getValues() {
		return this;
	}
	
	public void setClearedList(ArrayList<T> list){
		this.clear();
		this.addAll(list);
			
	}
	
	public void setClearedList(T[] list){
		this.clear();
	
		for(T v: list)
			this.add(v);
	}
	public void setClearedListCities(T[] list){
		this.clear();
	
		this.add(list[14]);
	}
	
	public void setList(T[] list){
		
		for(T v: list)
			this.add(v);
	}
	

}
