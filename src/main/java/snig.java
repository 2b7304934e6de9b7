// snig: 所有變數、設定與主要遊戲程式碼

public class snig extends BApplet {

	/* 
		基礎設定：顏色同時也用於碰撞判定
	*/

	int		gene_count;				/*  小雪編號計數器  */
	/**
	 * Size of the fixed particle pool; Particles sizes its arrays from this at construction, so it
	 * must be set before begin() creates the pool.
	 */
	int		PAR_MAX;				/*  微粒最高數量  */
	int		counter;				/*  幀計數（決定掃描方向）  */
	int		snig_max;				/*  目前允許的小雪數量	*/
	int		snig_count;				/*  小雪現存數	*/
	int		SALT_COLOR;				/*  鹽的顏色(白)	*/
	int		SNIG_MAX;				/*  小雪最大數量  */
	/**
	 * A ball's own color is this value plus its number, so balls occupy the range
	 * [SNIG_BODY_COLOR, SNIG_BODY_COLOR + SNIG_MAX) and pset recovers the ball index as pixel
	 * minus SNIG_BODY_COLOR; the shadow range works the same way.
	 */
	int		SNIG_BODY_COLOR;		/*  小雪的顏色(淡黃)	*/  
	int		SNIG_SHADOW_COLOR;		/*  小雪影顏色(淡橙)  */
	int		SNIG_PARTS_COLOR;		/*  小雪碎顏色(淡褐)  */
	int		WALL_COLOR;				/*  牆壁顏色(淡綠)  */
	int		BACK_COLOR;				/*  背景顏色(黑色)  */
	int		FIRE_COLOR;				/*  火的色彩(紅色)  */
	int		WIDTH;					/*  遊戲界面的闊  */
	int		HEIGHT;					/*  遊戲界面的高  */
	int		WH;						/*  畫面像素數  */
	int		SHEIGHT;				/*  資訊欄的高度  */
	/**
	 * One Ball per slot, SNIG_MAX in all; dead balls stay in the array and are reused by reborn
	 * rather than removed.
	 */
	Ball    []balls;	/*	現存小雪序列	*/
	int		time;
	int 	draw_count_time; 	/*上次統計繪圖次數的時間*/
	int 	draw_count; 		/*繪圖次數*/
	int 	draw_count2; 		/*上一秒的繪圖次數*/
	int     killed ;		/*清掉小雪數  */
	Particles par;	/*小雪碎片微粒  */
	boolean pmousePressed;  /*前一幀鼠標是否按下 */
	boolean nmousePressed;  /*這一幀鼠標是否按下 */
	/**
	 * Double-click tracker for lighting fire: 0 idle, 1 first press seen, 2 first release seen.
	 */
	int mouse_state;
	int mouse_time;
	int mouse_x;
	int mouse_y;
	int NORMAL_MODE;     /*正常模式*/
	int UNLIMITED_MODE;  /*無時間限制模式*/
	int RESULT_MODE;      /*結果畫面*/
	int mode                ; /*遊戲模式  */  
	int SNIG_ELVES;
	int time_count;  //經過幀數  

	void setup()
	{
		// The window is the play area plus an info bar of SHEIGHT rows beneath it; pixel-buffer
		// simulation only touches the first WIDTH*HEIGHT entries.
		size(WIDTH, HEIGHT+SHEIGHT);	/*設置畫面  */
		colorMode(RGB, 255, 255, 255);   /*設為RGB模式  */
		framerate(50);

		textFont(loadFont("font.vlw"), 20);
		begin();
	}

	void begin()
	{
		fillScreen(BACK_COLOR);     /*畫面清除   */
		// Constructing each Ball takes the next gene_count as its number, so the five balls get
		// numbers 0 to 4 and their colors stay unique.
		balls=new Ball[SNIG_MAX];   /*陣列初始化   */
		int i;
		for(i = 0; i < SNIG_MAX; i++){
			balls[i]=new Ball();
		}

		par=new Particles();        /*微粒初始化   */
		time = millis();            /*記錄開始時間 */
		killed = 0;                 /*小雪已清數   */
		snig_max = 1;				/*允許數量    */
		snig_count = 0;				/*小雪數	*/
		time_count = 0;         //時間計數初始化  
		fill(BACK_COLOR);
		rect(0,0,WIDTH,HEIGHT);
		// Reset after the balls are built, so a replay through begin() numbers the new balls 0 to
		// 4 again.
		gene_count = 0;             /*編號計數器歸零   */
		mode = NORMAL_MODE;     /*回到正常模式   */
	}

	/**逐像素更新（鹽、火、牆壁、小雪）**/
	void pset(int i, int x, int y)
	{
		int next, dest, dx;
		// The case labels are the literal values of BACK_COLOR, WALL_COLOR, SNIG_PARTS_COLOR,
		// FIRE_COLOR and SALT_COLOR from initFields, so changing one of those constants needs the
		// matching label changed too.
		switch(pixels[i + x]){
		// ---- 背景：不處理 ----
		case 0xff000000:
			break;
		// ---- 牆壁：鄰接火時有機會燒起來 ----
		case 0xff80ff80:
			// A wall pixel with fire in any of its four neighbors catches fire with probability
			// 0.5 per frame.
			if(random(0, 1.00F) < 0.50F) {
				if( pixels[i - WIDTH + x] == FIRE_COLOR ||
					pixels[i + x + 1] == FIRE_COLOR || pixels[i + x - 1] == FIRE_COLOR || 
					pixels[i + x + WIDTH] == FIRE_COLOR
				){
					pixels[i + x] = FIRE_COLOR;
				}
			}
			break;
		// ---- 小雪碎片：消失 ----
		case 0xffeecc80:
			pixels[i+x] = BACK_COLOR;
			break;
		// ---- 火：向上蔓延，不接觸牆壁時熄滅 ----
		case 0xffff4040:
			// (int) truncates toward zero, so dx is 0 for most of random(-1, 1.011), 1 only near the
			// top of the range and -1 only at exactly -1: fire climbs mostly straight up.
			dx = (int)random(-1, 1.011F);
			// With 20% chance per frame the fire copies itself into an empty pixel in the row
			// above.
			if(random(0, 1.00F) < 0.20F && pixels[i + x - WIDTH + dx] == BACK_COLOR){
				pixels[i + x - WIDTH + dx] = FIRE_COLOR;
			}
			// A fire pixel with no wall among its four neighbors goes out with 20% chance per
			// frame, so fire only lasts where it has wall to burn.
			if(random(0, 1.00F) < 0.20F && pixels[i + x - WIDTH] != WALL_COLOR &&
				pixels[i + x + WIDTH] != WALL_COLOR && pixels[i + x - 1] != WALL_COLOR &&
				pixels[i + x + 1] != WALL_COLOR){
				pixels[i + x] = BACK_COLOR;
			}
			break;
		// ---- 鹽：往下落，碰到小雪則傷害 ----
		case 0xffffffff:
			if(random(0, 1.00F) < 0.90F) {
				// The short-circuit || leaves dest at the first empty target in the order below,
				// below-right, below-left, right, left, so a grain falls straight when it can and
				// only slides sideways on a pile.
				if(	pixels[dest = i + WIDTH + x] == BACK_COLOR || pixels[dest = i + x + WIDTH + 1] == BACK_COLOR ||
					pixels[dest = i + x + WIDTH - 1] == BACK_COLOR ||
					pixels[dest = i + x + 1] == BACK_COLOR || pixels[dest = i + x - 1] == BACK_COLOR
				){
					// ---- 移到空位 ----
					pixels[dest] = SALT_COLOR;
					pixels[i + x] = BACK_COLOR;
				}
			}
			/*碰到的小雪受傷  */
			next = pixels[i + WIDTH + x];
			// Only the right, below and left neighbors are checked, using the grain's original
			// position even if it just moved; each hit shrinks that ball through salt() and erases
			// the touched pixel.
			if(next >= SNIG_BODY_COLOR && next < SNIG_BODY_COLOR + SNIG_MAX){
				balls[next - SNIG_BODY_COLOR].salt(x, y);
				pixels[i + WIDTH + x] = BACK_COLOR;
			}
			else if(next >= SNIG_SHADOW_COLOR && next < SNIG_SHADOW_COLOR + SNIG_MAX){
				balls[next - SNIG_SHADOW_COLOR].salt(x, y);
				pixels[i + WIDTH + x] = BACK_COLOR;
			}
			next = pixels[i + 1 + x];
			if(next >= SNIG_BODY_COLOR && next < SNIG_BODY_COLOR + SNIG_MAX){
				balls[next - SNIG_BODY_COLOR].salt(x, y);
				pixels[i + 1 + x] = BACK_COLOR;
			}
			else if(next >= SNIG_SHADOW_COLOR && next < SNIG_SHADOW_COLOR + SNIG_MAX){
				balls[next - SNIG_SHADOW_COLOR].salt(x, y);
				pixels[i + 1 + x] = BACK_COLOR;
			}
			next = pixels[i - 1 + x];
			if(next >= SNIG_BODY_COLOR && next < SNIG_BODY_COLOR + SNIG_MAX){
				balls[next - SNIG_BODY_COLOR].salt(x, y);
				pixels[i - 1 + x] = BACK_COLOR;
				break;
			}
			else if(next >= SNIG_SHADOW_COLOR && next < SNIG_SHADOW_COLOR + SNIG_MAX){
				balls[next - SNIG_SHADOW_COLOR].salt(x, y);
				pixels[i - 1 + x] = BACK_COLOR;
				break;
			}
			break;
		// Ball bodies turn into their shadow color on the next scan and shadows are erased on the
		// one after, so a ball leaves a one-frame trail that update() treats as its own.
		default:
			// 小雪本體 -> 影子，影子 -> 消失，其他 -> 消失
			if(pixels[i + x] >= SNIG_BODY_COLOR && pixels[i + x] < SNIG_BODY_COLOR + SNIG_MAX){
				pixels[i + x] = SNIG_SHADOW_COLOR + ( pixels[i + x] - SNIG_BODY_COLOR );
			}
			else if(pixels[i + x] >= SNIG_SHADOW_COLOR && pixels[i + x] < SNIG_SHADOW_COLOR + SNIG_MAX){
				pixels[i + x] = BACK_COLOR;
			}
			else {
				pixels[i + x] = BACK_COLOR;
			}
			break;
		}
	}
	/**用圓點沿線段繪製**/
	float drawLine(float x1, float y1, float x2, float y2, float d, float max_line_size)
	{
		// Stamps circles every d/2 along the segment. E.g. (0,0) to (10,0) with d=4 draws at
		// l=0,2,4,6,8 and returns 40; with max_line_size 10000 the length of the segment is what
		// stops the loop.
		ellipseMode(3);
		float dx=x2-x1;
		float dy=y2-y1;
		float len=sqrt(dx*dx+dy*dy);
		if(len == 0)
		{
			if(max_line_size>=d)
			{
				ellipse(x1,y1,d,d);
			}
			return d;
		}
		dx/=len;
		dy/=len;
		float l=0;
		// l*d grows with distance, so max_line_size caps how far along the line the stamps go.
		while(l<len && l*d<max_line_size)
		{
			ellipse(x1+dx*l,y1+dy*l,d,d);
			l+=d/2;
		}
		return l*d;
	}

	// ****           ****** 主迴圈 ******           ****
	void loop()
	{
		// Keeping last frame's button state lets game_loop detect a fresh press as nmousePressed
		// && !pmousePressed.
		pmousePressed=nmousePressed;
		nmousePressed=mousePressed;
		game_loop();
	}
	void game_loop()
	{
		int i, x, y;

		//		---- 撒鹽	--
		for(i = 1; i <= 3; i++){
			// Seeds salt in rows 1 to 3, columns WIDTH/2-3 to WIDTH/2+3 (147 to 153 at width 300),
			// each pixel with 50% chance.
			y=i*WIDTH;
			for(x = WIDTH/2-3; x <= WIDTH/2+3; x++ ){
				if(random(0, 1.00F) < 0.50F){
					pixels[x + y] = SALT_COLOR;
				}
			}
		}
		counter++;
		// Rows are scanned bottom to top, so a grain moved down lands in a row already processed
		// and falls at most one row per frame; a grain moved sideways can be revisited in the same
		// row, and alternating the horizontal direction each frame spreads that effect over both
		// sides.
		if((counter&1) == 0){
			for(y = HEIGHT-2; y > 0; y--){
				i=y*WIDTH;
				for(x = 1; x < WIDTH-1; x++){
					pset(i,x,y);        // —— 由左至右掃描 ——
				}
			}
		}
		else {
			for(y = HEIGHT-2; y > 0; y--){
				i=y*WIDTH;
				for(x = WIDTH-2; x > 0; x--){
					pset(i,x,y);    // —— 由右至左掃描 ——
				}
			}
		}
		// ---- 畫面邊緣 ----
		for(x=1;x<WIDTH-1;x++){
			// pset only visits x 1..WIDTH-2 and y 1..HEIGHT-2, so its ±1 and ±WIDTH neighbor reads
			// stay inside the play area; this loop then clears row 0 and row HEIGHT-2 each frame.
			pixels[x] = BACK_COLOR;
			pixels[x + (HEIGHT-2) * WIDTH] = BACK_COLOR;
		}
		for(y=1;y<HEIGHT-1;y++){
			// The side columns are set to a value other than BACK_COLOR, so salt never moves into
			// them and a ball point reading them counts as blocked.
			pixels[WIDTH*y] = 0xff010101;
			pixels[WIDTH*y + WIDTH - 1] = 0xff010101;
		}
		// 更新並繪製小雪
		for(i = 0; i < SNIG_MAX; i++){
			// Balls are drawn after the pixel scan, so next frame's scan is what turns these fresh
			// body pixels into shadows.
			balls[i].update();
			balls[i].draw();
		}
		// ---- 微粒更新與繪製 ----
		par.update();
		par.draw();
		
		// ---- 拖曳畫牆壁 ----
		if(nmousePressed && mouseY < HEIGHT){
			// Dragging paints wall along the mouse path in dots of diameter 4.
			noStroke();
			fill(WALL_COLOR);
			drawLine(pmouseX, pmouseY, mouseX, mouseY, 4,10000);
			strokeWeight(1);
		}
		// ---- 雙擊點火 ----
		if(mouse_state == 0){
			// A press, a release and a second press, each within 400 ms of the previous step and
			// the last within 4 pixels of the first, paints fire.
			if(nmousePressed){
				mouse_time = millis();
				mouse_state = 1;
				mouse_x = mouseX; mouse_y = mouseY;
			}
		}
		else{
			// mouse_time is reset at each step, so the 400 ms limit applies to each gap separately
			// rather than to the whole double-click.
			if( millis() - mouse_time < 400 ){
				if(mouse_state == 1){
					if(nmousePressed==false){
						mouse_time = millis();
						mouse_state = 2;
					}
				}
				else if(mouse_state==2){
					if(abs(mouse_x-pmouseX) < 4 && abs(mouse_y-pmouseY) < 4 && nmousePressed){
						mouse_time = millis();
						mouse_state = 0;
						noStroke();
						fill(FIRE_COLOR);
						drawLine(pmouseX, pmouseY, mouseX, mouseY, 8.00f,10000);
						strokeWeight(1);
					}
				}
			} else {
				mouse_state = 0;
			}
		}

		// ---- 資訊區繪製 ----
		fill(60, 60, 60);
		stroke(255, 255, 255);
		rect(0, HEIGHT, WIDTH, SHEIGHT);
		int text_y_base = 23;
		//文字大小
		textSize(30);
		fill(254, 253, 220);
		// 9000 frames at framerate 50 is a 180 second round.
		if(mode == NORMAL_MODE && time_count >= 9000) mode = RESULT_MODE;    //時間終了
		//補充小雪
		if(mode != RESULT_MODE){
			// Revives dead balls until snig_count reaches snig_max; if no dead slot is found the
			// for loop ends with i == SNIG_MAX and the while stops.
			while(snig_max > snig_count){

				for(i = 0; i < SNIG_MAX; i++){
					if(balls[i].dead){
						balls[i].reborn(killed*5);
						break;
					}
				}
				if(i==SNIG_MAX)
					break;
			}
			// One more ball is allowed per five kills, capped at SNIG_MAX: killed = 12 gives 3.
			snig_max = killed/5+1;
			if(snig_max > SNIG_MAX) snig_max = SNIG_MAX;
			time_count++;
		}

		//剩餘時間字串
		int p=(int)( (9000 - time_count) / 50.0F * 100.0F);
		// p is the remaining time in hundredths of a second: time_count = 25 gives 8975 / 50 * 100
		// = 17950, which has p%10 == 0 and p%100 != 0 and so shows as "179.50".
		String time_number;
		if( p%10 ==0 ){
			if(p%100 ==0){
				time_number=((p/100) + ".00");
			}
			else{
				time_number=((p/100) + "." + (p/10%10) + "0");
			}
		}
		else{
			time_number=(p/100.0F) + "";
		}
		if(mode == RESULT_MODE){



			textSize(32);
			text("TIME OUT!", 110, 200);
			text("SCORE : " + killed, 110, 230);
			textSize(24);
			// The button edge test uses the previous frame's state, so holding the mouse down does
			// not restart repeatedly.
			if(overRect(200, 280, 100, 48, mouseX, mouseY)){
				if(nmousePressed && !pmousePressed)
					begin();
				fill(255, 128, 128);    //滑鼠在按鈕上
			}
			else{
				fill(255, 255, 255); //一般顏色
			}
			text("REPLAY?", 200, 300);
		}
		else if(mode == UNLIMITED_MODE){
			text("KILLED "+killed, WIDTH*0.05F, HEIGHT+text_y_base);
		}
		else{
			text("KILLED "+killed, WIDTH*0.05F, HEIGHT+text_y_base);
			text("TIME "+time_number, 150, HEIGHT+text_y_base);
		}
		// draw_count2 ends up as the number of frames counted in the last full second.
		if(draw_count_time <= millis() - 1000){
			draw_count2 = draw_count;
			draw_count = 0;
			draw_count_time = millis();
		}
		draw_count++;
	}

	void fillScreen(int c)
	{
		int i;
		// Fills only the play area, not the info bar below it.
		for(i = 0; i < WH; i++){
			pixels[i] = c;
		}
	}
	boolean overRect(float x, float y, float width, float height, float eventX, float eventY) {
		// Edges count as inside.
		if (eventX >= x && eventX <= x+width && 
			eventY >= y && eventY <= y+height) {
			return true;
		} 
		else {
			return false;
		}
	}
	/**
	 * Two-component float vector whose mutating methods change this and return it for chaining;
	 * the two-argument forms overwrite this from their operands instead of accumulating.
	 */
	class Vec
	{
		float x, y;

		Vec() {
			x=0.00F;
			y=0.00F;
		}

		Vec(float x, float y) {
			this.x=x; this.y=y;
		}

		Vec set(float x, float y) {
			this.x=x; this.y=y; return this;
		}

		float length() {
			return sqrt(x*x+y*y);
		}

		float distance(Vec pos) {
			float dx=x-pos.x;
			float dy=y-pos.y;
			return sqrt(dx*dx+dy*dy);
		}

		void normalize() {
			float len=length();
			x/=len; y/=len;
		}

		Vec add(Vec a, Vec b) {
			x=a.x+b.x; y=a.y+b.y; return this;
		}

		Vec add(Vec a) {
			x+=a.x; y+=a.y; return this;
		}

		Vec sub(Vec a, Vec b) {
			x=a.x-b.x; y=a.y-b.y; return this;
		}

		Vec sub(Vec a) {
			x-=a.x; y-=a.y; return this;
		}

		Vec mul(Vec a,float k) {
			x=a.x*k; y=a.y*k; return this;
		}

		Vec mul(float k) {
			x*=k; y*=k; return this;
		}
		Vec div(Vec a,float k) {
			x=a.x/k; y=a.y/k; return this;
		}

		Vec div(float k) {
			x/=k; y/=k; return this;
		}

		Vec dup() {
			return new Vec(x,y);
		}

		Vec assign(Vec a) {
			x=a.x; y=a.y; return this;
		}


		/**
		 * Moves both ends along their joining line by half the error each, so their distance
		 * becomes r. E.g. this (0,0), br (10,0), r = 8: c = -2, step (-1,0), giving (1,0) and
		 * (9,0). Coincident points are left alone.
		 */
		void adjust(Vec br, float r) {
			Vec v=new Vec().sub(br,this);
			float l=v.length();
			float c=(r-l);
			if(l==0.00F) return;
			v.div(l);
			v.mul(c*0.50F);
			sub(v);
			br.add(v);
		}

		/**
		 * As above, but this moves by c*u and br by c*t; MassPointLink passes each point the other
		 * point's share of the total weight.
		 */
		void adjust(Vec br, float r, float u, float t) {
			Vec v=new Vec().sub(br,this);
			float l=v.length();
			float c=(r-l);
			if(l==0.00F) return;
			v.div(l);
			Vec wv=v.dup();
			wv.mul(c*t);
			v.mul(c*u);
			sub(v);
			br.add(wv);
		}

		// 線性插值  interp(a, b, p) -> this = (1-p)*a + p*b
		
		void interp(Vec a, Vec b, float p) {
			float np = 1.0F-p;
			x = a.x*np + b.x*p;
			y = a.y*np + b.y*p;
		}

		void interp(Vec b, float p) {
			float np = 1-p;
			x = x*np + b.x*p;
			y = y*np + b.y*p;
		}
	}

	/*質點*/
	class MassPoint
	{
		Vec pos;        /*目前位置*/
		Vec prev;       /*前位置*/
		Vec vel;        /*速度*/
		float weight;
		void trans(Vec a) {
			pos.add(a);
			prev.add(a);
		}
		/**
		 * Verlet step: velocity is the last displacement, scaled by d as damping, then added to
		 * the position; a change to pos alone therefore becomes velocity on the next step.
		 */
		void update(float d) {
			vel.sub(pos, prev);
			prev.assign(pos);
			vel.mul(d);
			pos.add(vel);
		}
		void update() {
			vel.sub(pos, prev);
			prev.assign(pos);
			vel.mul(0.99F);
			pos.add(vel);
		}
		void adjust(MassPoint p, float r) {
			pos.adjust(p.pos,r);
		}
		void adjust(MassPoint p, float r, float u, float t) {
			pos.adjust(p.pos,r,u,t);
		}
		MassPoint(Vec a) {
			pos=new Vec();
			prev=new Vec();
			vel=new Vec();		
			pos.assign(a);
			prev.assign(a);
			vel.set(0,0);
			weight = 1.0F;
		}
		/**
		 * prev is placed at pos - b, so the first update moves the point by b times the damping
		 * factor.
		 */
		MassPoint(Vec a, Vec b) {	/*現在位置與速度 */
			pos=new Vec();
			prev=new Vec();
			vel=new Vec();
			pos.assign(a);
			prev.sub(pos, b);
			vel.sub(pos, prev);
			weight = 1.0F;
		}
		/**
		 * Leaves pos, prev and vel null.
		 */
		MassPoint() {
			
		}
	}

	/*質點連結*/
	class MassPointLink
	{
		MassPoint first, second;
		float distance;

		/**
		 * With the weight of 1.0 set by both MassPoint constructors, each end moves half the
		 * error.
		 */
		void adjust() {
			/*依重量計算比率*/
			float w = first.weight + second.weight;
			first.adjust(second, distance, second.weight/w, first.weight/w);
		}
		/**
		 * s scales the rest length, which lets a ball grow or shrink without rebuilding its links.
		 */
		void adjust(float s) {
			float w = first.weight + second.weight;
			first.adjust(second, distance*s, second.weight/w, first.weight/w);
		}
		/**
		 * The rest length is the distance at creation time.
		 */
		MassPointLink(MassPoint first, MassPoint second) {
			this.first = first;
			this.second = second;
			this.distance = first.pos.distance(second.pos);
		}
		MassPointLink(MassPoint first, MassPoint second, float d) {
			this.first = first;
			this.second = second;
			this.distance = d;
		}
		MassPointLink() {
			
		}
	}

	/*小雪数据結構*/
	class Ball {
		/**
		 * pts[0] is the center and pts[1..20] the outline; draw uses only the outline.
		 */
		MassPoint	[]pts;      /*質點 */
		MassPointLink	[]links;        /*連結   */
		/**
		 * Rest lengths were measured on a unit circle, so scale is roughly the ball's radius in
		 * pixels; salt() kills the ball once it drops below 8.
		 */
		float	scale;				//小雪的大小
		boolean	right_turn;                 /*是否向右轉  */
		boolean	blocked;                   /*是否碰到障礙		*/
		boolean dead=true;          /*是否死亡  */
		
		float  power;
		int newborn;        
		/**
		 * Drawn from the shared counter, so a ball's color depends on construction order.
		 */
		int number=gene_count++;    /*編號*/
		
		/**
		 * Rebuilds the body at the origin with scale 1; reborn moves it into place afterwards.
		 */
		void init(int delay) {
			int i, j;
			int npts = 20;          /*質點數   */
			// ---- 建立質點 ----
			pts = new MassPoint[npts+1];
			pts[0] = new MassPoint(new Vec(0, 0));
			float x = 0.0F;
			float y = 1.0F;

			float nx = 1.00F;
			float ny = 1.00F;
			for(i=1;i<pts.length;i++){
				// With a = 0, eval always returns the unit vector at angle t, so point i sits at
				// angle (i+2)*2π/20, e.g. point 1 at 3*2π/20.
				Vec v = eval(x, y, nx, ny, (i+2.00F)*TWO_PI/npts);
				pts[i] = new MassPoint(v);
			}
			// ---- 連結 ----
			int nlinks = 5;
			// 21 points × 4 = 84 links, each point tied to the next four indices modulo 21, so the
			// center links to pts[1..4] and pts[20] to pts[0..3].
			links = new MassPointLink[pts.length*(npts/nlinks)];
			int count = 0;
			for(i=0;i<pts.length;i++){
				for(j=1;j<=npts/nlinks;j++){
					links[count] = new MassPointLink(pts[i], pts[(i+j)%pts.length]);
					count++;
				}
			}
			// ---- 打亂連結順序 ----
			for(i=0;i<links.length;i++){
				// Swaps each link with a random one at or after it, so relaxation order varies
				// instead of always starting at the center.
				MassPointLink l;
				l=links[i];
				j=(int)random(i, links.length); 
				links[i]=links[j];
				links[j]=l;
			}
			scale = 1.0F;
			right_turn = Math.random()<0.5;
			power = 0.2F;

			// The growth period is 50 frames plus the delay; during it scale rises 0.2 per frame
			// and salt does no harm. Delay 0 gives scale 11, about 150 salt hits from death.
			newborn = 50 + delay;
			blocked=false;
		}
		/**
		 * Shifts pos and prev together, so the move adds no velocity.
		 */
		void trans(Vec a) {
			for(int i=0;i<pts.length;i++) {
				pts[i].trans(a);
			}
		}
		/**
		 * Returns the point at angle t whose length is 1 / (|cos(a*t/4)|^c +
		 * |sin(a*t/4)|^d)^(1/b); a zero denominator yields the origin.
		 */
		Vec eval(float a, float b, float c, float d, float t) {
			float scale = 1;
			float nt = a*t/4;
			float x = cos(nt)/scale;
			float x2 = abs(x);
			float x3 = pow(x2,c);
			float y = sin(nt)/scale;
			float y2 = abs(y);
			float y3 = pow(y2,d);
			float v = x3+y3;
			float v2 = pow(v,1.0F/b);
			float v3 = abs(v2);
			if(v3==0) return new Vec(0,0);
			v3 = 1/v3;
			float vx = v3*cos(t);
			float vy = v3*sin(t);
			return new Vec(vx,vy);
		}
		
		/**
		 * Only pos is moved, so the next Verlet step turns the push into velocity; update uses it
		 * as gravity of 0.1 per frame.
		 */
		void addForce(Vec a) {
			int i;
			for(i=0;i<pts.length;i++) {
				pts[i].pos.add(a);
			}
		}

		/*      繪製	*/
		void draw() {
			if(dead) return;
			int i;
			// The per-ball fill color is what lets pset and update find this ball in the pixel
			// buffer.
			fill(SNIG_BODY_COLOR+number);
			noStroke();
			beginShape(256);
			for(i=1;i<pts.length;i++){
				vertex(pts[i].pos.x, pts[i].pos.y);
			}
			endShape();
		}

		/**
		 * Each hit costs 0.02 of scale and adds 0.01 power up to 0.5; the turn direction is set
		 * from whether the hit is left or right of the center point.
		 */
		void salt(int x, int y) {
			if(newborn>0) return;
			if(dead) return;
			if( pts[0].pos.x < x ){
				right_turn = false;
			}
			else{
				right_turn = true;
			}
			scale-=0.02F;
			power+=0.01F;
			if(power>0.5F)power=0.5F;
			// Dying frees a slot for the refill loop in game_loop and sprays ten particles from
			// the center.
			if(scale < 8) {
				par.add(pts[0].pos.x, pts[0].pos.y, 10);
				dead = true;
				snig_count--;
				killed++;
			}
		}

		/**  重生  **/
		void reborn(int delay) {
			
			if(!dead) return;
			init(delay);
			// With scale 1 after init, the center lands in x 65..235 and y 65..257 at the default
			// 300×386 size.
			trans(new Vec(random(64+scale,WIDTH-64-scale),random(64+scale,HEIGHT-128-scale)));
			snig_count++;
			dead = false;
		}
		/*     移動與碰撞處理 ****/
		void update() {
			if(dead) return;
			int i;
			addForce(new Vec(0,0.1F));
			if(newborn>0) {
				newborn-=1;
				scale+=0.2F;
			}
			if(scale < 0.01F) {
				scale=0.1F;
			}
			// Turning only happens on frames after some point was blocked, which lets the ball
			// work along obstacles.
			if(blocked){
				if(right_turn){
					//向右轉
					turnR(power);
				}
				else{
					//向左轉
					turnL(power);
				}
			}
			if(power > 0.8F) {
				power-=0.01F;
			}
			// power decays by 0.2% per frame, so without salt hits the turning slows down.
			power*=0.998F;
			adjust(); /*維持形狀  */
			//是否到達頂部
			boolean near_top = false;
			blocked=false;

			for(i=0;i<pts.length;i++) {
			/* 左側牆壁 **/
			if(pts[i].pos.x < 2){
				// Averaging y with the previous y halves the motion along the wall as friction;
				// the floor case below does the same for x.
				pts[i].pos.x=0;
				pts[i].pos.y = pts[i].prev.y*0.5F + pts[i].pos.y*0.5f;  /*摩擦*/
			}
			/* 右側牆壁 **/
			if(pts[i].pos.x > WIDTH-2){
				pts[i].pos.x = WIDTH;
				pts[i].pos.y = pts[i].prev.y*0.5F + pts[i].pos.y*0.5F;  /* 摩擦*/
			}

			/* 接近頂部時轉向    */
			if(pts[i].pos.y < 30){
				near_top = true;
			}

			/*地面 **/
			if(pts[i].pos.y > HEIGHT-2){
				pts[i].pos.y = HEIGHT;    
				pts[i].pos.x = pts[i].prev.x*0.5F + pts[i].pos.x*0.5F;  /*摩擦*/
			}
			
			// Clamped points sit exactly on the edge and count as blocked here, which also keeps
			// the pixel index below inside the buffer.
			if(pts[i].pos.x <= 0 || pts[i].pos.y <= 0 ||
			   pts[i].pos.x >= WIDTH || pts[i].pos.y >= HEIGHT){
				blocked=true;    //超出畫面
			}
			else{
				int	x=(int)pts[i].pos.x;
				int	y=(int)pts[i].pos.y;
				int col = pixels[x + y*WIDTH];
				// Any color other than background or this ball's own body or shadow, including
				// other balls, salt, wall and fire, pushes the point back to its previous
				// position.
				if( col != BACK_COLOR && col != SNIG_BODY_COLOR+number && col != SNIG_SHADOW_COLOR+number ){
					pts[i].pos.assign(pts[i].prev);
					blocked = true;
				}
			}
		}
			/*      到達頂部則反轉方向 */
			if(near_top == true){
				right_turn = !right_turn;
			}
			for(i=0;i<pts.length;i++) {
				// 0.95 damps harder than the 0.99 of the no-argument update.
				pts[i].update(0.95F);
			}
		}
		/* 向右轉**/
		void turnR(float p) {
			// Pulls each outline point from index 3 on toward its successor, and the last toward
			// pts[3], by power*0.2, so the outline shifts around the ring; points 1 and 2 stay out
			// of it. turnL is the mirror image.
			float p2 = p*0.2F;
			pts[pts.length-1].pos.interp(pts[3].pos, p2);
			for(int i=3; i<pts.length-1; i++) {
				pts[i].pos.interp(pts[i+1].pos, p2);
			}
			adjust();
		}
		/* 向左轉**/
		void turnL(float p) {
			float p2 = p*0.2F;
			pts[3].pos.interp(pts[pts.length-1].pos, p2);
			for(int i=pts.length-1; i>3; i--) {
				pts[i].pos.interp(pts[i-1].pos, p2);
			}
			adjust();
		}
		/*依連結調整距離*****/
		void adjust() {
			int i;
			for(i=0;i<links.length;i++) {
				links[i].adjust(scale);
			}
		}
	}

	/* 微粒 ****/
	//雪碎片
	class Particles
	{
		/**
		 * Parallel arrays form a fixed pool of PAR_MAX particles indexed by slot.
		 */
		float []	xs = new float[PAR_MAX];      /*x座標    */
		float []	ys = new float[PAR_MAX];      /*y座標    */
		float []	dxs = new float[PAR_MAX];     /*速度x    */
		float []	dys = new float[PAR_MAX];     /*速度y    */
		float []	sizes;         /*大小 */
		int []		cols = new int[PAR_MAX];      /*顏色  */
		boolean []	alives;       /*是否存在  */
		/**
		 * Takes the first free slot; when all are alive the particle is dropped silently.
		 */
		void add(float x, float y, float dx, float dy, int col, float size) {
			int i;
			for(i=0; i<PAR_MAX; i++){
				if(!alives[i]){
					alives[i] = true;
					xs[i] = x;
					ys[i] = y;
					dxs[i] = dx;
					dys[i] = dy;
					cols[i] = col;
					sizes[i] = size;
					break;
				}
			}
		}
		/**
		 * Spawns ten particles with velocity components in ±power/2 and size between power/2 and
		 * power; salt() passes 10, giving ±5 and size 5 to 10.
		 */
		void add(float x, float y, float power) {
			int i;
			for(i=0; i<10; i++){
				add(x, y, random(-power*0.5f,power*0.5f), random(-power*0.5f,power*0.5f),
				  SNIG_PARTS_COLOR, random(power/2.00F,power));
			}
		}
		void update() {
			int i;
			for(i = 0;i < PAR_MAX;i++) {
				if(!alives[i])  continue;
				xs[i] += dxs[i];
				ys[i] += dys[i];
				dys[i] += 0.1F;
				// A particle is freed only after falling below the play area; its drawn pixels are
				// erased by the next pset scan anyway.
				if(ys[i] > HEIGHT)  alives[i] = false;
			}
		}
		void draw() {
			int i;
			noStroke();
			for(i = 0;i < PAR_MAX;i++) {
				if(!alives[i])  continue;
				fill(cols[i]);
				ellipse(xs[i], ys[i], sizes[i], sizes[i]);
			}
		}
		//全部微粒設為不存在
		void reset() {
			int i;
			for(i = 0;i < PAR_MAX;i++) {
				alives[i] = false;
			}
		}
		/**
		 * Allocates at construction and so reads PAR_MAX at that time.
		 */
		Particles() {
			sizes = new float[PAR_MAX];
			alives = new boolean[PAR_MAX];
			int i;
			for(i=0; i < PAR_MAX; i++) {
				alives[i] = false;
			}
		}
	}
	/**
	 * Called from the constructor, so every constant here is set before setup() and begin() build
	 * the balls and particle pool.
	 */
	private final void initFields() {
		gene_count	=	0;
		PAR_MAX	=	40;
		counter	=	0;
		snig_max	=	1;
		snig_count	=	0;
		// Besides drawing, these values are the collision keys: salt and balls tell materials
		// apart only by pixel color.
		SALT_COLOR=	0xffffffff;				/*  鹽的顏色(白)	*/
		SNIG_MAX	=	5;
		SNIG_BODY_COLOR	=	0xffffee90;		/*  小雪的顏色(淡黃)	*/  
		SNIG_SHADOW_COLOR	=	0xffffce90;		/*  小雪影顏色(淡橙)  */
		SNIG_PARTS_COLOR	=	0xffeecc80;		/*  小雪碎顏色(淡褐)  */
		WALL_COLOR	=	0xff80ff80;				/*  牆壁顏色(淡綠)  */
		BACK_COLOR	=	0xff000000;				/*  背景顏色(黑色)  */
		FIRE_COLOR	=	0xffff4040;				/*  火的色彩(紅色)  */
		// The pixel index is x + y*WIDTH throughout, so WIDTH must match the drawing surface width
		// given to size().
		WIDTH	=	300;					/*  遊戲界面的闊  */
		HEIGHT	=	386;					/*  遊戲界面的高  */
		WH	=	WIDTH*HEIGHT;						/*  畫面像素數  */
		SHEIGHT	=	30;				/*  資訊欄的高度  */
		draw_count_time = 0;
		draw_count	=	0;
		draw_count2	=	0;
		killed	=	0;
		pmousePressed	=	false;  /*前一幀鼠標是否按下 */
		nmousePressed	=	false;  /*這一幀鼠標是否按下 */
		mouse_state	=	0;
		mouse_time	=	0;
		mouse_x	=	0;
		mouse_y	=	0;
		NORMAL_MODE	=	0;     /*正常模式*/
		UNLIMITED_MODE	=	1;  /*無時間限制模式*/
		RESULT_MODE	=	2;      /*結果畫面*/
		mode	=	NORMAL_MODE;
		SNIG_ELVES	=	100;
		time_count	=	0;  //經過幀數  
	}
	/**
	 * initFields runs after super(), so no field is set until the base class constructor has
	 * finished.
	 */
	public snig() {
		super();
		initFields();
	}

}
