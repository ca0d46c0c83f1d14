package com.quaterio.chianc.model;

import java.io.Serializable;

/**
 * A meal as the rating screen gets it: its foods, by group.
 */
public class MealData {

	/**
	 * A group of the meal's foods.
	 */
	public static class FoodGroup {

		/**
		 * A food of the meal: its code and name.
		 */
		public static class FoodItem implements Serializable {
			private String tccode;
			private String tcname;

			public String getTccode() {
				return tccode;
			}

			public void setTccode(String tccode) {
				this.tccode = tccode;
			}

			public String getTcname() {
				return tcname;
			}

			public void setTcname(String tcname) {
				this.tcname = tcname;
			}
		}
	}
}
