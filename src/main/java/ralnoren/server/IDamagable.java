/*
 * Contract for anything that takes an amount of damage from an attack angle.
 */
package ralnoren.server;

public interface IDamagable {

  public void damage(int damage_amt, int angle_of_attack);
    
}
