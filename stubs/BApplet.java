// BApplet: a plain stand-in for the base class of the early sketch engine, with only what the
// game calls. It draws with the JDK's own AWT, without antialiasing, into one ARGB frame
// buffer that is pixels[] itself, so every shape lands there with exactly its colour.

import java.awt.*;
import java.awt.event.*;
import java.awt.font.LineMetrics;
import java.awt.geom.*;
import java.awt.image.*;
import java.util.Random;

public class BApplet {

	static final int	RGB = 1;
	static final float	TWO_PI = (float)(Math.PI * 2);

	int		[]pixels;			/*  the frame buffer  */
	int		mouseX, mouseY;
	int		pmouseX, pmouseY;	/*  where the mouse was at the frame before  */
	boolean	mousePressed;

	BufferedImage	image;
	Graphics2D		graphics;
	float	[]color_range = { 255, 255, 255 };
	int		fill_color = 0xffffffff;
	int		stroke_color = 0xff000000;
	boolean	stroke_on = true;
	Path2D.Float	shape;
	Font	font;
	float	frame_rate = 60;
	long	start_time = System.currentTimeMillis();
	Random	random_source = new Random();

	void setup() {}
	void loop() {}

	void size(int w, int h)
	{
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		pixels = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
		graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/**
	 * The mode is ignored and values are always read as RGB, whereas the engine reads them as hue,
	 * saturation and brightness in its HSB mode.
	 */
	void colorMode(int mode, float r, float g, float b)
	{
		color_range = new float[] { r, g, b };
	}

	int to_color(float r, float g, float b)
	{
		return 0xff000000 | (int)(r * 255 / color_range[0]) << 16 |
			(int)(g * 255 / color_range[1]) << 8 | (int)(b * 255 / color_range[2]);
	}

	void fill(int argb)							{ fill_color = argb; }
	void fill(float r, float g, float b)		{ fill_color = to_color(r, g, b); }
	void stroke(float r, float g, float b)		{ stroke_color = to_color(r, g, b); stroke_on = true; }
	void noStroke()								{ stroke_on = false; }
	void strokeWeight(float w)					{ graphics.setStroke(new BasicStroke(w)); }

	/*  fills a shape, and outlines it while stroke is on  */
	void draw_shape(Shape s)
	{
		graphics.setColor(new Color(fill_color, true));
		graphics.fill(s);
		if(stroke_on){
			graphics.setColor(new Color(stroke_color, true));
			graphics.draw(s);
		}
	}

	void rect(float x, float y, float w, float h)
	{
		draw_shape(new Rectangle2D.Float(x, y, w, h));
	}

	/*  only centre and diameter (mode 3) is drawn  */
	void ellipseMode(int mode) {}

	void ellipse(float x, float y, float w, float h)
	{
		draw_shape(new Ellipse2D.Float(x - w / 2, y - h / 2, w, h));
	}

	/*  only filled polygons (kind 256) are drawn  */
	void beginShape(int kind)
	{
		shape = new Path2D.Float();
	}

	void vertex(float x, float y)
	{
		if(shape.getCurrentPoint() == null) shape.moveTo(x, y);
		else shape.lineTo(x, y);
	}

	void endShape()
	{
		shape.closePath();
		draw_shape(shape);
	}

	/*  the engine's .vlw bitmap fonts are not read: any name gives a narrow face of the JDK's,
		or its default one where that is missing  */
	Font loadFont(String name)
	{
		return new Font("DejaVu Sans Condensed", Font.PLAIN, 12);
	}

	void textFont(Font f, float size)	{ font = f; textSize(size); }

	/*  a size is the height of a line in pixels, as with a bitmap font  */
	void textSize(float size)
	{
		LineMetrics m = font.getLineMetrics("", graphics.getFontRenderContext());
		font = font.deriveFont(font.getSize2D() * size / (m.getAscent() + m.getDescent()));
	}

	/*  in the fill colour, with its baseline at y  */
	void text(String s, float x, float y)
	{
		graphics.setColor(new Color(fill_color, true));
		graphics.setFont(font);
		graphics.drawString(s, x, y);
	}

	void framerate(float n)		{ frame_rate = n; }
	int millis()				{ return (int)(System.currentTimeMillis() - start_time); }

	/*  uniform in [lo, hi)  */
	float random(float lo, float hi)
	{
		float r = lo + random_source.nextFloat() * (hi - lo);
		return r < hi ? r : lo;
	}

	float sqrt(float a)				{ return (float)Math.sqrt(a); }
	float sin(float a)				{ return (float)Math.sin(a); }
	float cos(float a)				{ return (float)Math.cos(a); }
	float pow(float a, float b)		{ return (float)Math.pow(a, b); }
	float abs(float a)				{ return Math.abs(a); }
	int abs(int a)					{ return Math.abs(a); }

	/*  runs the sketch named by args[0] in a window, a frame at a time  */
	public static void main(String[] args) throws Exception
	{
		BApplet a = (BApplet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		a.setup();
		Canvas canvas = new Canvas() {
			public void paint(Graphics g)	{ g.drawImage(a.image, 0, 0, null); }
			public void update(Graphics g)	{ paint(g); }
		};
		canvas.setPreferredSize(new Dimension(a.image.getWidth(), a.image.getHeight()));
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e)	{ a.mousePressed = true; mouseMoved(e); }
			public void mouseReleased(MouseEvent e)	{ a.mousePressed = false; mouseMoved(e); }
			public void mouseDragged(MouseEvent e)	{ mouseMoved(e); }
			public void mouseMoved(MouseEvent e)	{ a.mouseX = e.getX(); a.mouseY = e.getY(); }
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		Frame frame = new Frame(args[0]);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)	{ System.exit(0); }
		});
		frame.add(canvas);
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		// frames run on the event thread, between the mouse events
		for(;;){
			long next = System.currentTimeMillis() + (long)(1000 / a.frame_rate);
			EventQueue.invokeAndWait(() -> {
				a.loop();
				a.pmouseX = a.mouseX;
				a.pmouseY = a.mouseY;
				canvas.repaint();
			});
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}
}
