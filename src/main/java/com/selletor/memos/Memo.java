/*
 * Holds one saved site as plain fields that MemoDbHelper maps to and from the columns of tbl_memos
 * and SitesFragment shows as one row; the defaults, user "admin" and visible "1", apply until a
 * setter replaces them.
 */
package com.selletor.memos;

import java.io.Serializable;

public class Memo implements Serializable
{
	private int id = 0;
	private String user = "admin";
	private String title = "";
	private String description = "";
	/**
	 * Only "0" counts as hidden in the list, which strikes the title through; any other value
	 * shows it plainly.
	 */
	private String visible = "1";
	private String date = "";

	public String getUser()
	{
		return user;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public int getId()
	{
		return id;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getDate()
	{
		return date;
	}

	public void setVisible (String visible){
		this.visible = visible;
	}

	public String getVisible (){
		return this.visible;
	}
}
