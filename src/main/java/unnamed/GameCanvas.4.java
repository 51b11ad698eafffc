package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

  public Thread gameThread;
  public Image backgroundImage;
  public Image iconImage;
  public Image ballImage;
  public Image[] explodeImages;
  public Image[] helpTitleImages;
  public Image backgroundImage2;
  public Image subtitleImage;
  public Image leftCharacterImage;
  public Image attackSprite;
  public Image arrowIcon;
  public MidiPlayer soundPlayer;
  public byte confirmFlag;
  public boolean fireHeld2;

  public Image itemIcons;
  public Image staminaBarImage;
  public Image powerBarImage;

  public int scrollOffset;
  public boolean upPressed;
  public boolean downPressed;

  public byte leftFrame;
  public byte attackFrame;


private void drawIntroScreen(Graphics g) {

      // scrollOffset moves in steps of 10 and stays within 0..600. The bound is tested before the
      // step, so from a multiple of 10 it stops at exactly 0 or 600.
      if(upPressed && scrollOffset>0){
        scrollOffset-=10;
      }
      if(downPressed && scrollOffset<600){
         scrollOffset+=10;
      }
  
        drawScrollingBackground(g);
        
        g.setColor(0x00000000);
        Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                g.setFont(smallFont);
       int yPos = 45;
          // Text scrolls up under this window and disappears above y=45, leaving the header band
          // free.
          g.setClip(0, yPos, 176, 220);
 
                
            g.drawString("游戏简介", 48, yPos - scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("在蛮荒的远古时代，", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("淘淘和乐乐即将迎来", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("他（她）们成人礼仪", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("式。作为勇敢石球部", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("落成员，他（她）们", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                
           yPos += 15;
            g.drawString("要挑战凶巴巴的独眼", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                
            yPos += 15;
            g.drawString("巨人笨笨和高傲的小", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("火龙烈烈，以石球决", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("胜负打败它们！于是，", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("一场别开生面的比赛", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("热烈展开……", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 30;
            g.drawString("操作说明", 48, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("左右方向键：调整打", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("击角度", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                   
            yPos += 15;
            g.drawString("OK键：确认选项/确", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("认打击", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                  
               yPos += 15;
            g.drawString("*键：开启/关闭道具", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("显示", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                  
               yPos += 15;
            g.drawString("7、8、9数字键：使", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                         
                 yPos += 15;
              g.drawString("用道具", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
              
               yPos += 15;
            g.drawString("#键：开启/关闭地图", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("漫游", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);  
     
               yPos += 15;
            g.drawString("左软键：调出菜单", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                  
            yPos += 15;
            g.drawString("右软键：返回上一", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                   
            yPos += 15;
            g.drawString("级菜单", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                   

          yPos += 30;        
            g.drawString("道具说明", 48, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                    
        
            // each item icon is a 20x18 cell cut out of one strip
            if(scrollOffset<450){
            g.setClip(10, 480-scrollOffset, 20, 18);
            // The strip is cut into 20-px cells. Drawing at x = 10 - 20*n puts cell n under the
            // clip at 10..30, so -30 shows cell 2.
            g.drawImage(itemIcons, 10, 480-scrollOffset, Graphics.TOP|Graphics.LEFT);}
            
            // Restore the text window after each icon, or the next lines would be cut to the 20x18
            // icon box.
            g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("毒蘑菇：令敌人中", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);   
            yPos += 15;
            g.drawString("毒混乱", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);       
            
             if(scrollOffset<480){
            g.setClip(10, 510-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -10, 510-scrollOffset, Graphics.TOP|Graphics.LEFT);}
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("绿种：妨碍对手打", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);              
            yPos += 15;
            g.drawString("击", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                    
            
            if(scrollOffset<510){
            g.setClip(10, 540-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -30, 540-scrollOffset, Graphics.TOP|Graphics.LEFT);}  
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("烤肉：食用可以恢", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);             
            yPos += 15;
            g.drawString("复体力", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);              
            
            if(scrollOffset<540){
            g.setClip(10, 570-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -50, 570-scrollOffset, Graphics.TOP|Graphics.LEFT);  }
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("石化药：令石球变", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);        
            yPos += 15;
            g.drawString("得坚固", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            
               if(scrollOffset<565){
            g.setClip(10, 600-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -70, 600-scrollOffset, Graphics.TOP|Graphics.LEFT);  }
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("铁锤：稍增强打击", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);        
            yPos += 15;
            g.drawString("力量", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            
               if(scrollOffset<600){
            g.setClip(10, 630-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -90, 630-scrollOffset, Graphics.TOP|Graphics.LEFT);}   
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("防护盾：产生保护", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);        
            yPos += 15;
            g.drawString("立场", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                             
            yPos += 30;
            g.drawString("界面说明", 48, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            yPos += 16;         
            g.drawImage(staminaBarImage, 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
             g.setClip(0, 45, 176, 220);
            g.drawString("体力槽：每次打", 40, yPos-1-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 14;
            g.drawString("击会消耗一定的体力", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);    
            yPos += 20;
            g.drawImage(powerBarImage, 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);     
            g.setClip(0, 45, 176, 220);
            g.drawString("力量槽：根", 70, yPos-5-scrollOffset, Graphics.TOP|Graphics.LEFT);   
            yPos += 10;
            g.drawString("据按键时机的不同会", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);  
            yPos += 15;
            g.drawString("有不同的打击力度", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            
          // Full-screen clip for the overlays. They are drawn after the text so they sit on top of
          // it.
          g.setClip(0, 0, 176, 220);
         // Centred on the 176-px width; a 100-px image lands at x=38.
         g.drawImage(helpTitleImages[0], ((176-helpTitleImages[0].getWidth())>>1), 15, Graphics.TOP|Graphics.LEFT);
         g.drawImage(backgroundImage2, 0, 0, Graphics.TOP|Graphics.LEFT);
         g.setClip(155, 8, 14, 11);
         g.drawImage(arrowIcon, 155, 8, Graphics.TOP|Graphics.LEFT);
         // Same icon as above, drawn 14 px further left so this clip shows its second 14-px cell.
         g.setClip(155, 200, 14, 11);
         g.drawImage(arrowIcon, 141, 200, Graphics.TOP|Graphics.LEFT);
         g.setClip(0, 0, 176, 220);
}



private void drawTitleScreen(Graphics g)
{
        
        drawScrollingBackground(g);
        g.drawImage(explodeImages[0], ((176-explodeImages[0].getWidth())>>1), 15, Graphics.TOP|Graphics.LEFT);
         
       
        g.drawImage(subtitleImage, ((176-subtitleImage.getWidth())>>1), 50, Graphics.TOP|Graphics.LEFT);
         
       // only the selected character is animated, the other one rests on its first frame
       if (fireHeld2) {
            // Frames cycle 0,1,0,1 on each redraw.
            attackFrame++;
            leftFrame=0;
            if (attackFrame == 2) {
                attackFrame = 0;
            }
        }else {   
                attackFrame=0;
             leftFrame++;
      if (leftFrame == 2) {
                leftFrame = 0;
            }} 
            
            g.setClip(40, 80, 44, 71);
 
          // Each character strip holds 44-px frames. Shifting left by frame*44 brings that frame
          // under the clip at x 40..84.
          g.drawImage(leftCharacterImage, 40-leftFrame*44, 80, Graphics.TOP|Graphics.LEFT);     
            g.setClip(90, 85, 44, 66);
 
          g.drawImage(attackSprite, 90-attackFrame*44, 85, Graphics.TOP|Graphics.LEFT);     
        
            
            g.setClip(0, 0, 176, 220);
            g.drawImage(backgroundImage2, 0, 0, Graphics.TOP|Graphics.LEFT);
   
}


private void handleKey(int key) {


     // The first switch handles mapped game actions. The second handles raw codes, since soft keys
     // usually have no game action.
     int act = getGameAction(key); 

     switch(act) {
      
       case UP:
       case LEFT:
          try{
             // Playback restarts only when the selection actually moves from right to left, so
             // repeated left or up presses do not restart it.
             if(fireHeld2){
            soundPlayer.play(-1); 
               }
          }catch (Exception e2){}
           // Set outside the try so the selection changes even if the player throws.
           fireHeld2 = false;
            break;
       case RIGHT:
       case DOWN:
           fireHeld2 = true;
          try{
            // Any player failure is ignored so that the key still changes the selection.
            soundPlayer.stop();
          }catch (Exception e2){}
            break;
        case FIRE:
          // Only set here, never cleared; whatever reads confirmFlag has to reset it.
          confirmFlag=1;
            break;
    }
     
     switch(key) {
     
      // soft keys and select key codes on common handsets
      case -7:
      case -6:
      case -5:
          confirmFlag=1;
            break;
    }
    
}




}
