/*
 * Holds only the CardService given to its constructor, as owner.
 */
package com;

public class SessionCommands {
   final CardService owner;

   public SessionCommands(CardService owner) {
      this.owner = owner;
   }
}
