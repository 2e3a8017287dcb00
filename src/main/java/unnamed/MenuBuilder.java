/*
 * Turns parsed menu tags into CategoryNode widgets on a MenuScreen's panel. The screen's item list
 * collects one group: element 0 holds a category label and later elements hold "label%src" strings
 * from other tags. Each new category tag, and the end of the document, turns the collected group
 * into a node and clears the list. So category A, item x, category B yields node A holding only
 * the x entry.
 */
package unnamed;

import java.util.Hashtable;

public class MenuBuilder implements TagHandler {

	private MenuScreen owner;

	MenuBuilder(MenuScreen o) {
		this.owner = o;
	}

	public final void handleStartTag(String tagName, Hashtable variables) {
		if (tagName.equals("category")) {
			/*
			 * Если панель категорий не пуста создать узел и добавить в панель
			 */
			if (MenuScreen.getItems(owner).isEmpty()) {
				MenuScreen.getItems(owner).addElement(variables.get("label"));
			} else {
				// The children are every element after the first one, which is the category label.
				String[] s = new String[MenuScreen.getItems(owner).size() - 1];

				for (int i = 0; i < s.length; i++) {
					s[i] = (String) MenuScreen.getItems(owner).elementAt(i + 1);
				}
				CategoryNode node = new CategoryNode((String) MenuScreen.getItems(owner).elementAt(0), s, null);
				node.setPadding(4, 0, 0, 0);
				MenuScreen.getPanel(owner).addWidget(node);
				MenuScreen.getItems(owner).removeAllElements();
				MenuScreen.getItems(owner).addElement(variables.get("label"));
			}
		} else if (tagName.equals("root")) {
			// root tag carries no menu data
		} else {
			MenuScreen.getItems(owner).addElement(variables.get("label") + "%" + variables.get("src"));
		}
	}

	public final void handleEndTag(String tagName) {
	}

	public final void handleText(String text, boolean plain) {
	}

	public final void handleDocumentEnd() {
		//заполнение меню узел который последний не заполнился в handleTag
		//Добавлять в корневой элемент
		String[] s = new String[MenuScreen.getItems(owner).size() - 1];

		for (int i = 0; i < s.length; i++) {
			s[i] = (String) MenuScreen.getItems(owner).elementAt(i + 1);
		}
		// Needs at least one earlier category tag, since element 0 must be the last group's label.
		CategoryNode node = new CategoryNode((String) MenuScreen.getItems(owner).elementAt(0), s, null);
		node.setPadding(5, 0, 0, 0);
		MenuScreen.getPanel(owner).addWidget(node); //WidgetContainer
		MenuScreen.getItems(owner).removeAllElements();
	}
	
	private MenuBuilder(){};
	public static int[] makeArray(int a,int b,int c,int d){
		return new int[]{a,b,c,d};
	}
}
