/*
 * Runs an item panel and a timer. onTap opens the panel with fresh empty slots and calls
 * recountItems, which lists the types still held from game.getCounts and totals reward from costs.
 * onClick maps the 17 rectangles built by initLayout to item picks, tabs, pages, clear, cancel and
 * send. Send passes each slot to the Upgrade entity or game.grantItem and starts a timer of
 * timeLimits[level - 1]. update advances that timer and adds reward to game.score when it runs
 * out, while getProgressInfo reports progress through its two halves.
 */
package unnamed;

 public class Outpost extends Entity {
   /**
    * Value per item type, used for reward and for the usedItems rows. Types 0 to 9 form tab 0 and
    * types 10 to 12 form tab 1.
    */
   private static final int[] costs = { 20, 80, 200, 800, 2000, 8000, 10, 100, 1000, 100, 50, 500, 5000 };

   /**
    * timeLimits and slotCounts are both indexed by level - 1, so levels run from 1 to 7.
    */
   private static final int[] timeLimits = { 20000, 18000, 16000, 10000, 5000, 3000, 3000 };

   private static final int[] slotCounts = { 2, 3, 5, 7, 9, 9, 9 };

   /**
    * Most units of each item type that one slot can hold.
    */
   private static final int[] slotLimits = { 10, 15, 5, 10, 5, 10, 5, 3, 2, 1, 5, 2, 1 };

   public int[] origin;

   public int[][] usedItems;

   public int[][] slots;

   public int mode;

   public int subMode;

   public int progress;

   public int progressStep;

   private int[] counts;

   public int[][] buttons;

   public boolean active;

   public int elapsed;

   private GameWorld game;

   public int level;

   public int reward;

   private int duration;

   public Outpost(int kind, GameWorld game, int[] origin, int level) {
      buttons = new int[17][4];
      active = false;
      elapsed = 0;
      this.game = game;
      this.kind = kind;
      posX = origin[0];
      posY = origin[1];
      sizeW = LayoutConfig.outpostWidth;
      sizeH = LayoutConfig.outpostHeight;
      // A level of -1 means level 1.
      this.level = 1;
      if (level != -1)
         this.level = level;
      reward = 0;
      duration = timeLimits[0];
      initLayout();
   }

   /**
    * Reads what serializeExtra wrote after its tag byte. slots and usedItems are not stored, so
    * onTap rebuilds them before the panel is used.
    */
   public Outpost(GameWorld game, byte[] data) {
      super(data);
      buttons = new int[17][4];
      active = false;
      elapsed = 0;
      this.game = game;
      stream.readUnsignedByte();
      level = stream.readUnsignedByte();
      active = stream.readBoolean();
      elapsed = stream.readInt();
      duration = stream.readInt();
      reward = stream.readInt();
      stream = null;
      initLayout();
   }

   private void initLayout() {
      stats = new int[9];
      stats[0] = 6;
      stats[1] = posX;
      stats[2] = posY;
      // Subtraction binds before the shift, so this is half the spare width, which centers the
      // panel.
      int marginX = GameScreen2.screenWidth - LayoutConfig.panelWidth >> 1;
      int marginY = GameScreen2.screenHeight - LayoutConfig.panelHeight >> 1;
      origin = new int[] { LayoutConfig.panelOriginX + marginX, LayoutConfig.panelOriginY + marginY };
      int slot = 0;
      // Item buttons 0 to 9 run row by row, with even indexes in the left column, so button b sits
      // in row b >> 1, as onClick assumes.
      for (int row = 0; row < 5; row++) {
         for (int col = 0; col < 2; col++) {
            int[] button = buttons[slot];
            int baseX = origin[0];
            button[0] = ((col == 0) ? LayoutConfig.leftItemX : LayoutConfig.rightItemX) + baseX;
            buttons[slot][1] = LayoutConfig.itemRowHeight * row + marginY + LayoutConfig.panelOriginY + LayoutConfig.itemRowTop;
            buttons[slot][2] = (col == 0) ? LayoutConfig.leftItemWidth : LayoutConfig.rightItemWidth;
            buttons[slot][3] = LayoutConfig.itemHeight;
            slot++;
         }
      }
      // The seven rectangles that follow are cancel (10), send (11), two tabs (12, 13), clear (14)
      // and two page buttons (15, 16), filling all 17 entries.
      int rowY = ((GameScreen2.screenHeight - LayoutConfig.panelHeight >> 1) + LayoutConfig.panelHeight) - LayoutConfig.bottomButtonInset;
      int[][] list = buttons;
      int n1 = slot + 1;
      list[slot] = new int[] { LayoutConfig.cancelButtonX + marginX, rowY, LayoutConfig.cancelButtonWidth, LayoutConfig.bottomButtonHeight };
      int[][] list1 = buttons;
      int n2 = n1 + 1;
      list1[n1] = new int[] { LayoutConfig.sendButtonX + marginX, rowY, LayoutConfig.sendButtonWidth, LayoutConfig.bottomButtonHeight };
      int[][] list2 = buttons;
      int n3 = n2 + 1;
      list2[n2] = new int[] { LayoutConfig.tabX + marginX, LayoutConfig.firstTabY + marginY, LayoutConfig.tabWidth, LayoutConfig.tabHeight };
      int[][] list3 = buttons;
      int n4 = n3 + 1;
      list3[n3] = new int[] { LayoutConfig.tabX + marginX, LayoutConfig.secondTabY + marginY, LayoutConfig.tabWidth, LayoutConfig.tabHeight };
      int[][] list4 = buttons;
      int n5 = n4 + 1;
      list4[n4] = new int[] { LayoutConfig.clearButtonX + marginX, LayoutConfig.clearButtonY + marginY, LayoutConfig.smallButtonSize, LayoutConfig.smallButtonSize };
      buttons[n5] = new int[] { LayoutConfig.pageButtonX + marginX, LayoutConfig.firstPageButtonY + marginY, LayoutConfig.smallButtonSize, LayoutConfig.smallButtonSize };
      buttons[n5 + 1] = new int[] { LayoutConfig.pageButtonX + marginX, LayoutConfig.nextPageButtonY + marginY, LayoutConfig.smallButtonSize, LayoutConfig.smallButtonSize };
      mode = 0;
      subMode = 0;
   }

   @Override
   protected byte[] serializeExtra() {
      DataStream out = new DataStream(512);
      out.writeByte((byte) 6);
      out.writeByte((byte) level);
      out.writeBoolean(active);
      out.writeInt(elapsed);
      out.writeInt(duration);
      out.writeInt(reward);
      return out.copyBytes();
   }

   /**
    * Returns null while idle. Otherwise info[0] is a percentage and info[1] is an even index in
    * the first half of duration or the next odd one in the second. info[2] is the half, and
    * info[3] is an inset set only at level 7, or raised by 2 at level 6 on profile 12.
    */
   public int[] getProgressInfo() {
      int tier = 10;
      int[] info;
      if (!active) {
         info = null;
      } else {
         info = new int[4];
         if (LayoutConfig.screenProfile == 12) {
            tier = 26;
         } else if (LayoutConfig.screenProfile == 9) {
            tier = 20;
         } else if (LayoutConfig.screenProfile == 6 || LayoutConfig.screenProfile == 10) {
            tier = 10;
         } else if (LayoutConfig.screenProfile == 11) {
            tier = 15;
         } else {
            tier = 0;
         }
         // With duration 20000 each half is 10000. Elapsed 5000 gives 50 rising, and elapsed 15000
         // gives 100 - 5000 * 100 / 10000 = 50 falling.
         if (duration >> 1 > elapsed) {
            info[1] = (level - 1 << 1);
            info[0] = elapsed * 100 / (duration >> 1);
            info[2] = 0;
            if (level == 7)
               info[3] = tier + -LayoutConfig.progressInset;
            if (level == 6 && LayoutConfig.screenProfile == 12)
               info[3] = info[3] + 2;
         } else {
            info[1] = (level - 1 << 1) + 1;
            info[0] = 100 - (elapsed - (duration >> 1)) * 100 / (duration >> 1);
            info[2] = 1;
            if (level == 7)
               info[3] = tier + -LayoutConfig.progressInset;
            if (level == 6 && LayoutConfig.screenProfile == 12)
               info[3] = info[3] + 2;
         }
      }
      return info;
   }

   /**
    * progress eases through clamp with a step that grows each frame and resets once progress is 0.
    */
   @Override
   protected void update(int dt) {
      if (progress != 0) {
         GameScreen2 screen = game.screen;
         progress = GameScreen2.clamp(progress, 0, progressStep);
         progressStep += LayoutConfig.bounceStep;
      } else {
         progressStep = 0;
      }
      if (active) {
         elapsed += dt;
         // The reward is added to the score once and zeroed, and the timer stops.
         if (elapsed > duration) {
            game.score += reward;
            reward = 0;
            active = false;
         }
      }
   }

   /**
    * Returns the first slot that already holds this type with room left, or -1.
    */
   private int findSlot(int type) {
      for (int index = 0; index < slots.length; index++) {
         if (type == slots[index][0] && slots[index][1] < slotLimits[type])
            return index;
      }
      return -1;
   }

   private int findEmptySlot() {
      for (int i = 0; i < slots.length; i++) {
         if ((int)(slots[i])[0] == -1)
            return i;
      }
      return -1;
   }

   /**
    * Stores the type, adds as much of amount as fits under slotLimits[type], and returns the
    * remainder.
    */
   private int addToSlot(int slot, int type, int amount) {
      int rest = 0;
      slots[slot][0] = type;
      int free = slotLimits[type] - slots[slot][1];
      if (free >= amount) {
         slots[slot][1] += amount;
      } else {
         slots[slot][1] += free;
         rest = amount - free;
      }
      return rest;
   }

   /**
    * flag 0 adds one unit, and any other value adds the row's whole count. Units spill into
    * further slots until none are left or none can take more. For example, type 2 (limit 5) with a
    * slot at 3 and amount 4 fills that slot to 5 and puts 2 in an empty one.
    */
   private void fillSlots(int row, int flag) {
    int amount = 1;
    int type = usedItems[row][0];
    int limit = usedItems[row][1];
    if (flag != 0)
      amount = limit; 
    do {
      int slot = findSlot(type);
      if (slot == -1)
        slot = findEmptySlot(); 
      if (slot == -1)
        break; 
      amount = addToSlot(slot, type, amount);
      GameWorld.playSound(2);
    } while (amount != 0);
  }

   /**
    * Every rectangle containing the point is handled in index order, with no early exit except
    * cancel and a successful send.
    */
   public void onClick(int x, int y) {
      for (int btn = 0; btn < buttons.length; btn++) {
         if (!inRect(x, y, buttons[btn]))
            continue;
         // Send needs a nonzero reward. Type 9 also sets game.unlocked, types below 10 go to
         // Upgrade.refund, and higher types go to grantItem as type - 10. The timer then starts
         // and the panel closes.
         if (btn == 11 && reward > 0) {
            for (int i3 = 0; i3 < slots.length; i3++) {
               if ((int)(slots[i3])[0] != -1) {
                  if ((int)(slots[i3])[0] == 9)
                     game.unlocked = true;
                  if ((int)(slots[i3])[0] < 10) {
                     ((Upgrade)game.entities[0]).refund(slots[i3][0], slots[i3][1]);
                  } else {
                     game.grantItem(slots[i3][0] - 10, slots[i3][1]);
                  }
               }
            }
            duration = timeLimits[level - 1];
            active = true;
            elapsed = 0;
            game.busy = false;
            game.setInputEnabled(false);
            stats[4] = 0;
            GameWorld.playSound(13);
            return;
         }
         if (btn == 10) {
            game.busy = false;
            game.setInputEnabled(false);
            stats[4] = 0;
            return;
         }
         if (btn == 12) {
            mode = 0;
            subMode = 0;
         }
         if (btn == 13) {
            mode = 1;
            subMode = 0;
         }
         if (btn == 15)
            subMode = 0;
         if (btn == 16 && counts[0] > 5 && mode == 0)
            subMode = 1;
         if (btn == 14 && reward != 0) {
            slots = new int[slotCounts[level - 1]][3];
            for (int i3 = 0; i3 < slots.length; i3++)
               slots[i3][0] = -1;
            recountItems();
            GameWorld.playSound(17);
         }
         // usedItems lists tab 0 types first, so tab 1 rows start at counts[0], and page two of
         // tab 0 starts at row 5.
         int row = (mode == 1) ? counts[0] : 0;
         if (subMode == 1)
            row = 5;
         // half is the grid row and parity is the column. On page one of tab 0, btn 7 takes
         // usedItems[3] and adds its full count. The counts check skips buttons with no row behind
         // them.
         int half = btn >> 1;
         int parity = btn - (half << 1);
         if (counts[mode] > half + ((subMode == 1) ? 5 : 0) && btn < 10) {
            fillSlots(row + half, parity);
            recountItems();
            if (counts[0] <= 5)
               subMode = 0;
         }
      }
   }

   /**
    * Inclusive, with one extra pixel to the left and top: rect {10, 20, 30, 40} accepts x 9..40
    * and y 19..60.
    */
   private boolean inRect(int x, int y, int[] rect) {
      return (x <= rect[0] + rect[2] && y <= rect[1] + rect[3] && rect[0] <= x + 1 && rect[1] <= y + 1);
   }

   /**
    * Subtracts slotted units from the game's counts and recomputes reward and each slot's fill
    * percent. It then lists every type with a nonzero remainder as {type, count, cost, tab}, with
    * counts[tab] holding the rows per tab.
    */
   private void recountItems() {
    int[] items = game.getCounts();
    reward = 0;
    for (int i = 0; i < slots.length; i++) {
      if (slots[i][0] != -1) {
        items[slots[i][0]] = items[slots[i][0]] - slots[i][1];
        reward += costs[slots[i][0]] * slots[i][1];
        slots[i][2] = slots[i][1] * 100 / slotLimits[slots[i][0]];
      } 
    } 
    usedItems = new int[13][4];
    int used = 0;
    for (int i = 0; i < items.length; i++) {
      if (items[i] != 0) {
        usedItems[used][0] = i;
        usedItems[used][1] = items[i];
        usedItems[used][2] = costs[i];
        usedItems[used][3] = (i < 10) ? 0 : 1;
        used++;
      } 
    } 
    counts = new int[2];
    for (int i = 0; i < used; i++) {
      int tmp5 = counts[usedItems[i][3]];
      counts[usedItems[i][3]] = tmp5 + 1;
    } 
    // Achievement 12 is recorded once 13 types have a nonzero remaining count.
    if (!game.screen.hasRecorded(12) && 
      (GameScreen2.achievedFlags[12] == 0 && counts[0] + counts[1] == 13))
      game.screen.recordId(12); 
  }

   /**
    * Opens only while idle, with pending items, no dialog and stats[4] at 0. Cancel or send sets
    * stats[4] back to 0.
    */
   @Override
   protected void onTap() {
      if (!active && game.pendingCount != 0 && !game.dialogOpen && stats[4] == 0) {
         stats[4] = 1;
         subMode = 0;
         mode = 0;
         slots = new int[slotCounts[level - 1]][3];
         for (int row = 0; row < slots.length; row++)
            slots[row][0] = -1;
         recountItems();
         game.setInputEnabled(true);
      }
   }

   /**
    * stats[5] is 1 while idle and 0 while the timer runs.
    */
   @Override
   protected int[] getStats() {
      stats[3] = level;
      stats[5] = active ? 0 : 1;
      stats[8] = progress;
      return stats;
   }
 }
