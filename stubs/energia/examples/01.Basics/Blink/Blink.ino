// Stand-in Energia install (Energia itself can't be had here): an example sketch.
// Turns the red LED on and off, once a second.

void setup() {
  pinMode(RED_LED, OUTPUT);
}

void loop() {
  digitalWrite(RED_LED, HIGH);
  delay(500);
  digitalWrite(RED_LED, LOW);
  delay(500);
}
