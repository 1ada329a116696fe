// Stand-in Energia install (Energia itself can't be had here): an example of the Servo library.
// Sweeps a servo on pin 9 from 0 to 180 degrees and back.

#include <Servo.h>

Servo servo;

void setup() {
  servo.attach(9);
}

void loop() {
  for (int angle = 0; angle <= 180; angle++) {
    servo.write(angle);
    delay(15);
  }
  for (int angle = 180; angle >= 0; angle--) {
    servo.write(angle);
    delay(15);
  }
}
