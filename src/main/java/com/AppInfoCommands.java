/*
 * Holds only the CardService given to its constructor, as owner.
 */
package com;

public class AppInfoCommands {
   final CardService owner;

   public AppInfoCommands(CardService owner) {
      this.owner = owner;
   }
}
