// snigTest: each job of the game, run frame by frame as the start runs it

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class snigTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own game and setup.
	 */
	snig game = new snig();

	@Before
	public void start()
	{
		game.setup();
	}

	/*  one frame, as the start runs it  */
	void frame()
	{
		game.loop();
		// Copied after loop, as the stub's main loop does, so each frame sees pmouse as the mouse
		// of the frame before, and a drag paints from there to mouse.
		game.pmouseX = game.mouseX;
		game.pmouseY = game.mouseY;
	}

	/*  a frame with the mouse at x, y  */
	void mouse(int x, int y, boolean pressed)
	{
		game.mouseX = x;
		game.mouseY = y;
		game.mousePressed = pressed;
		frame();
	}

	int pixel(int x, int y)
	{
		return game.pixels[x + y * game.WIDTH];
	}

	/*  pixels of a colour in the field, rows y0 to y1 and columns 1 to WIDTH-2  */
	int count(int color, int y0, int y1)
	{
		int n = 0;
		for(int y = y0; y <= y1; y++){
			for(int x = 1; x < game.WIDTH - 1; x++){
				if(pixel(x, y) == color) n++;
			}
		}
		return n;
	}

	@Test
	public void start_clears_the_field_and_brings_a_snig()
	{
		frame();
		assertEquals(game.NORMAL_MODE, game.mode);
		assertEquals(1, game.snig_count);
		// only the salt just sprinkled at the top is not background
		assertEquals((game.HEIGHT - 5) * (game.WIDTH - 2), count(game.BACK_COLOR, 5, game.HEIGHT - 1));
	}

	@Test
	public void salt_streams_down_and_piles_on_a_wall()
	{
		frame();
		int top = 0;
		for(int y = 1; y <= 3; y++){
			for(int x = game.WIDTH / 2 - 3; x <= game.WIDTH / 2 + 3; x++){
				if(pixel(x, y) == game.SALT_COLOR) top++;
			}
		}
		assertTrue(top > 0);
		// a wall across the whole field, above where a snig is born
		mouse(0, 40, false);
		mouse(game.WIDTH - 1, 40, true);
		mouse(game.WIDTH - 1, 40, false);
		for(int i = 0; i < 150; i++) frame();
		assertTrue(count(game.SALT_COLOR, 30, 37) > 100);
		assertEquals(0, count(game.SALT_COLOR, 43, game.HEIGHT - 1));
	}

	@Test
	public void a_drag_in_the_field_paints_a_wall()
	{
		// from the field into the info bar: nothing is painted
		mouse(100, 300, false);
		mouse(100, game.HEIGHT + 10, true);
		assertEquals(0, count(game.WALL_COLOR, 0, game.HEIGHT - 1));
		mouse(60, 300, false);
		mouse(240, 300, true);
		for(int x = 60; x <= 238; x++){
			assertEquals(game.WALL_COLOR, pixel(x, 300));
		}
	}

	@Test
	public void a_double_click_lights_fire_that_burns_the_wall() throws InterruptedException
	{
		// a wall above where a snig is born; the press that drew it times out
		mouse(20, 30, false);
		mouse(60, 30, true);
		mouse(60, 30, false);
		// Real time must pass here, since the stub's millis reads the wall clock.
		Thread.sleep(450);
		frame();
		// the second press more than 4 px away
		mouse(40, 30, true);
		mouse(40, 30, false);
		// The presses at 40 and 46 are 6 px apart, so no fire is lit.
		mouse(46, 30, false);
		mouse(46, 30, true);
		assertEquals(0, count(game.FIRE_COLOR, 0, game.HEIGHT - 1));
		mouse(46, 30, false);
		Thread.sleep(450);
		frame();
		mouse(40, 30, true);
		mouse(40, 30, false);
		// A second press on the same pixel within the window lights fire at once.
		mouse(40, 30, true);
		assertEquals(game.FIRE_COLOR, pixel(40, 30));
		mouse(40, 30, false);
		// The 1000-frame bound makes a fire that never spreads fail the test instead of hanging
		// it.
		for(int i = 0; i < 1000 && count(game.WALL_COLOR, 0, game.HEIGHT - 1) > 0; i++) frame();
		assertEquals(0, count(game.WALL_COLOR, 0, game.HEIGHT - 1));
	}

	/*  salt on every pixel above the snig's body that is not body; gives how many  */
	int salt_the_snig()
	{
		int n = 0;
		// Starting at WIDTH keeps i - WIDTH, the pixel above, inside the buffer.
		for(int i = game.WIDTH; i < game.WH; i++){
			if(game.pixels[i] == game.SNIG_BODY_COLOR && game.pixels[i - game.WIDTH] != game.SNIG_BODY_COLOR){
				game.pixels[i - game.WIDTH] = game.SALT_COLOR;
				n++;
			}
		}
		return n;
	}

	@Test
	public void salt_shrinks_the_snig_until_it_bursts()
	{
		frame();
		snig.Ball ball = game.balls[0];
		int i;
		for(i = 0; i < 40; i++) frame();
		// while newborn, salt does nothing and the snig only grows
		assertTrue(ball.newborn > 0);
		float scale = ball.scale;
		assertTrue(salt_the_snig() > 0);
		frame();
		assertEquals(scale + 0.2F, ball.scale, 0.0001F);
		for(i = 0; i < 200 && ball.newborn > 0; i++) frame();
		scale = ball.scale;
		salt_the_snig();
		frame();
		assertTrue(ball.scale < scale);
		for(i = 0; i < 500 && game.killed == 0; i++){
			salt_the_snig();
			frame();
		}
		assertEquals(1, game.killed);
		boolean alive = false;
		for(boolean a : game.par.alives) alive |= a;
		assertTrue(alive);
		// born again at once
		assertEquals(1, game.snig_count);
		assertFalse(ball.dead);
		assertEquals(55, ball.newborn);
		// one more snig for each five kills
		game.killed = 5;
		frame();
		frame();
		assertEquals(2, game.snig_count);
		assertFalse(game.balls[1].dead);
	}

	@Test
	public void time_out_shows_the_result_until_replay()
	{
		frame();
		game.time_count = 8999;
		frame();
		// Three frames from 8999 still leave 9000, so the count stops at the limit.
		frame();
		frame();
		assertEquals(game.RESULT_MODE, game.mode);
		assertEquals(9000, game.time_count);
		// Set so replay can be seen resetting it to 0.
		game.killed = 3;
		// a press outside REPLAY?
		mouse(50, 300, true);
		mouse(50, 300, false);
		assertEquals(game.RESULT_MODE, game.mode);
		mouse(250, 300, false);
		mouse(250, 300, true);
		assertEquals(game.NORMAL_MODE, game.mode);
		assertEquals(0, game.killed);
		assertEquals(0, game.time_count);
		assertEquals(0, count(game.SALT_COLOR, 1, game.HEIGHT - 2));
		assertEquals(0, count(game.WALL_COLOR, 1, game.HEIGHT - 2));
	}
}
