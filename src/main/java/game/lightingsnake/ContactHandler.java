package game.lightingsnake;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Reacts to contacts involving the fixture whose category bits are 2.
 */
class ContactHandler implements ContactListener {
    final GameScreen game;
    
    ContactHandler(GameScreen game) {
        this.game = game;
    }
    
    @Override
    public void a(Contact contact) {
        Fixture a = contact.a();
        Fixture b = contact.b();
        
        Fixture pickupFixture = null;
        Fixture snakeFixture = null;
        
        // Contacts where neither fixture has category bits 2 are ignored.
        if (a.b().b == 2) {
            snakeFixture = a;
            pickupFixture = b;
        } else if (b.b().b == 2) {
            snakeFixture = b;
            pickupFixture = a;
        }
        
        if (pickupFixture != null) {
            short categoryBits = pickupFixture.b().b;
            // Category 8 queues the body once for removal and drops it from pickups.
            if (categoryBits == 8) {
                // The identity check stops the same body from being queued twice.
                if (!game.bodiesToRemove.a(pickupFixture.c(), true)) {
                    game.bodiesToRemove.a(pickupFixture.c());
                }
                game.pickups.c(pickupFixture.c(), true);
            } else if (categoryBits == 255) {
                int initialCount = game.snakeBodies.b;
                if (initialCount > 0) {
                    for (int i = 0; i < initialCount; i++) {
                        ((Body) game.snakeBodies.a(i)).a(new Color(1.0F, 0.0F, 0.0F, 1.0F));
                    }
                }
                game.endGame();
            } else if (categoryBits == 4) {
                int initialCount = game.snakeBodies.b;
                int index = 0;
                // If the body is not found, index reaches the count and still ends the game when
                // that exceeds 4.
                while (index < initialCount && game.snakeBodies.a(index) != pickupFixture.c()) {
                    index++;
                }
                if (index > 4) {
                    for (int i = 0; i < initialCount; i++) {
                        ((Body) game.snakeBodies.a(i)).a(new Color(1.0F, 0.0F, 0.0F, 1.0F));
                    }
                    game.endGame();
                }
            }
        }
    }
    
    @Override
    public void b(Contact contact) {
    }
    
    @Override
    public void preSolve(Contact contact, Manifold manifold) {
    }
    
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
