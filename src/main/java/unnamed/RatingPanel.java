/*
 * A rounded panel showing five labelled ratings in one column and a titled result beside them. The
 * constructor builds text blocks and places them in two sub-containers inside an outer container.
 * It then sizes the widget from the outer container's height, so widgets must be added before
 * setSize. draw paints the background, a pattern and a white box under the result, then draws the
 * container on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RatingPanel extends Widget {

	private TextBlock gameLabel,
			graphicsLabel,
			soundLabel,
			controlLabel,
			newsLabel,
			resultLabel;
	private WidgetContainer container, settingsPanel, resultPanel;
	private Image patternImage;

	public RatingPanel(
			String gameValue,
			String graphicsValue,
			String soundValue,
			String controlValue,
			String newsValue,
			String resultValue, int width) {
		this.container = new WidgetContainer(0x20200);
		this.settingsPanel = new WidgetContainer(0x10200);
		this.resultPanel = new WidgetContainer(0x10200);
		// Narrow widths are raised to 220 so each rating row keeps at least 140 pixels.
		if (width < 220) {
			width = 220;
			setLayer(0x206);
		}

		// Rows take width - 80, leaving 80 pixels for the result column; a width of 300 gives rows
		// 220 wide.
		this.gameLabel = new TextBlock(width - 80, "Геймплей:     " + gameValue, 0, 10);
		gameLabel.setStyle("font", SettingsStore.getSetting(0));
		gameLabel.layoutFixedWidth();

		this.graphicsLabel = new TextBlock(width - 80, "Графика:      " + graphicsValue, 0, 10);
		graphicsLabel.setStyle("font", SettingsStore.getSetting(0));
		graphicsLabel.layoutFixedWidth();

		this.soundLabel = new TextBlock(width - 80, "Звук:           " + soundValue, 0, 10);
		soundLabel.setStyle("font", SettingsStore.getSetting(0));
		soundLabel.layoutFixedWidth();

		this.controlLabel = new TextBlock(width - 80, "Управление: " + controlValue, 0, 10);
		controlLabel.setStyle("font", SettingsStore.getSetting(0));
		controlLabel.layoutFixedWidth();

		this.newsLabel = new TextBlock(width - 80, "Новизна:      " + newsValue, 0, 10);
		newsLabel.setStyle("font", SettingsStore.getSetting(0));
		newsLabel.layoutFixedWidth();

		settingsPanel.addWidget(gameLabel);
		settingsPanel.addWidget(graphicsLabel);
		settingsPanel.addWidget(soundLabel);
		settingsPanel.addWidget(controlLabel);
		settingsPanel.addWidget(newsLabel);

		TextBlock resultTitle = new TextBlock(80, "Результат", 0, 11);
		resultTitle.setStyle("font", SettingsStore.getSetting(0));
		resultTitle.layoutFixedWidth();
		resultPanel.addWidget(resultTitle);

		resultLabel = new TextBlock(80, resultValue, 0, 11);
		// The result value uses font setting 3, while the labels use setting 0.
		resultLabel.setStyle("font", SettingsStore.getSetting(3));
		resultLabel.layoutFixedWidth();
		resultPanel.addWidget(resultLabel);

		container.addWidget(settingsPanel);
		container.addWidget(resultPanel);
		container.setPadding(5, 5, 5, 5);
		setSize(width, container.getTotalHeight());
		patternImage = (Image) ResourceCache.get("pattern:[image/png]");
	}

	public final void draw(Graphics g) {
		g.setColor(0xc0c0c0);
		g.fillRoundRect(0, 0, this.getTotalWidth() - 1, getTotalHeight() - 1, 10, 10);
		g.drawImage(this.patternImage, -10, -10, Graphics.TOP | Graphics.LEFT);
		g.setColor(Colors.WHITE);
		// The white box ends 3 pixels from the right edge, and its top is centred from the height
		// minus 9: a 100-pixel panel puts it at y 45.
		g.fillRoundRect(getTotalWidth() - 70, (getTotalHeight() - 9) / 2, 67, 29, 10, 10);
		container.draw(g);
	}
}
