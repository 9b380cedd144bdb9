/*
 * Box2D contact listener for the game world. On each begin-contact it takes the fixture with mask
 * bits 2 as the snake side and branches on the other fixture's mask bits: 8 queues that body for
 * removal, 255 ends the game, and 4 ends it only for a snake segment past index 4. Ending paints
 * every snake body red through its user data and then calls game.endGame.
 */
package game.lightingsnake;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Reacts to contacts involving the fixture whose mask bits are 2.
 */
class ContactHandler implements ContactListener {
    final GameScreen game;
    
    ContactHandler(GameScreen game) {
        this.game = game;
    }
    
    @Override
    public void beginContact(Contact contact) {
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();
        
        Fixture pickupFixture = null;
        Fixture snakeFixture = null;
        
        // Contacts where neither fixture has mask bits 2 are ignored.
        if (a.getFilterData().maskBits == 2) {
            snakeFixture = a;
            pickupFixture = b;
        } else if (b.getFilterData().maskBits == 2) {
            snakeFixture = b;
            pickupFixture = a;
        }
        
        if (pickupFixture != null) {
            short maskBits = pickupFixture.getFilterData().maskBits;
            // Mask 8 queues the body once for removal and drops it from pickups.
            if (maskBits == 8) {
                // Box2D does not allow bodies to be destroyed while the world is stepping, so
                // removal goes through bodiesToRemove. The identity check keeps a body that
                // touches in two contacts of one step from being listed twice.
                if (!game.bodiesToRemove.contains(pickupFixture.getBody(), true)) {
                    game.bodiesToRemove.add(pickupFixture.getBody());
                }
                game.pickups.removeValue(pickupFixture.getBody(), true);
            } else if (maskBits == 255) {
                int initialCount = game.snakeBodies.size;
                if (initialCount > 0) {
                    for (int i = 0; i < initialCount; i++) {
                        game.snakeBodies.get(i).setUserData(new Color(1.0F, 0.0F, 0.0F, 1.0F));
                    }
                }
                game.endGame();
            } else if (maskBits == 4) {
                int initialCount = game.snakeBodies.size;
                int index = 0;
                // Finds the other body's position in snakeBodies by identity; if the body is
                // absent, index ends at the list size.
                while (index < initialCount && game.snakeBodies.get(index) != pickupFixture.getBody()) {
                    index++;
                }
                // Segments at indices 0 to 4 never end the game. Touching the segment at index 6,
                // for example, turns all bodies red and ends it.
                if (index > 4) {
                    for (int i = 0; i < initialCount; i++) {
                        game.snakeBodies.get(i).setUserData(new Color(1.0F, 0.0F, 0.0F, 1.0F));
                    }
                    game.endGame();
                }
            }
        }
    }
    
    @Override
    public void endContact(Contact contact) {
    }
    
    @Override
    public void preSolve(Contact contact, Manifold manifold) {
    }
    
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
