/*
 * Holds the TextLayouts of one printed page in drawing order; pagination fills it and printing
 * reads it back.
 */
package com.lannotia.lib.printing;

import java.awt.font.TextLayout;
import java.util.ArrayList;

public class PrintablePageLayout {

	ArrayList layouts;

	public PrintablePageLayout() {

		layouts = new ArrayList();
	}

	public void addLayout(TextLayout layout) {

		this.layouts.add( layout );
	}

	public TextLayout getLayout(int i) {

		return (TextLayout) this.layouts.get( i );
	}

	public int getSize() {

		return this.layouts.size();
	}
}
