/*
 * Holds six custom attribute resource ids in one public array, so each attribute's index in a
 * styled-attribute lookup follows its place in this list.
 */
package app.editor;

import com.ixtavan.autocutpaste.R;

/**
 * Styleable attribute ids.
 */
public final class AttributeIds {

	public static final int attributeIds[] = {
			R.attr.borderDrawable,
			R.attr.borderWidth,
			R.attr.selectedBorderDrawable,
			R.attr.selectedBorderWidth,
			R.attr.selectorColor,
			R.attr.selectorStrokeColor
	};
}
