/*
 * Plain serializable holders for server answers and menu data; their public fields are filled in
 * directly by the api readers, and being Serializable lets them travel in intent extras, as the
 * tests pass MItem and ZIDInfo.
 */
package com.selrenia.client1345405.api;

import java.io.Serializable;
import java.util.ArrayList;

public class Model {

	public static class StatusInfo implements Serializable {
		public boolean Status;
		public String ReturnCode;
	}

	public static class LoginStatusInfo implements Serializable {
		/**
		 * LoginStr is empty when the answer leaves it out, since User reads it with optString.
		 */
		public StatusInfo Status;
		public String LoginStr;
	}

	public static class NewCheck implements Serializable {
		public StatusInfo Status;
		public String NewLastID;
		public int NewCount;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	public static class Tuisong implements Serializable {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName = "";
		public String IMG = "";
		/**
		 * Marks the tab to open first; the group test sets it on the second item and expects that
		 * tab's page to be embedded at start.
		 */
		public boolean DefaultAction;
		/** A web address that the action opens; empty when the action has a page of the app. */
		public String URL = "";
	}

	public static class ZIDInfo implements Serializable {
		public String ZName;
		/**
		 * Starts as an empty list, so items can be added to a new object without a null check.
		 */
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	public static class MItem implements Serializable {
		public String Title;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}
}
