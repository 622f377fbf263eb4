/*
 * Callback set on EducationFragment's drag list, reporting an item moved from oldPos to newPos.
 */
package com.zalterex.resumemaker.manageProfile;

interface DragDropListener {
	void onItemMoved(int oldPos, int newPos);

}
